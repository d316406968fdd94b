/*
 * Jackson fills an ad break's start and end positions from the StartPosition and EndPosition
 * fields and skips any unknown fields; a missing position reads as 0, because both fields are
 * primitive ints.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An advertisement break of a purchased stream, positions in milliseconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class AdvertisementSegment implements evnotra.contract.model.AdvertisementSegment {

    @JsonProperty("StartPosition")
    private int startPosition;
    @JsonProperty("EndPosition")
    private int endPosition;

    @Override
    public final int getStartPosition() {
        return this.startPosition;
    }

    @Override
    public final int getEndPosition() {
        return this.endPosition;
    }
}
