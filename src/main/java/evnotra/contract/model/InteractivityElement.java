/*
 * Ordering comes from the implementation's compareTo. The element's own kind code is checked with
 * InteractivityType, and its assets' codes with AssetType.
 */
package evnotra.contract.model;

import java.util.List;

/**
 * An interactive element of a stream, ordered by its start time.
 */
public interface InteractivityElement extends Comparable<InteractivityElement> {

    /** Start, in seconds. */
    int getTimeFrom();

    /** The code of its kind, see InteractivityType. */
    int getInteractivityType();

    List<InteractivityAsset> getAssets();
}
