/*
 * A read-only view of a break's start and end as ints.
 */
package evnotra.contract.model;

/**
 * An advertisement break of a stream. Positions are in milliseconds.
 */
public interface AdvertisementSegment {

    int getStartPosition();

    int getEndPosition();
}
