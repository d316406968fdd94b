/*
 * Jackson reads one interactivity entry into the private fields and skips unknown keys. Assets are
 * built as InteractivityAsset objects because the declared element type is an interface, which
 * Jackson cannot create. Instances compare by TimeFrom, so a list of them sorts by start time.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

/**
 * An interactive element of a purchased stream; elements order by their start time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class InteractivityElement implements evnotra.contract.model.InteractivityElement {

    @JsonProperty("TimeFrom")
    private int timeFrom;
    @JsonProperty("InteractivityType")
    private int interactivityType;
    @JsonProperty("Assets")
    @JsonDeserialize(contentAs = InteractivityAsset.class)
    private List<evnotra.contract.model.InteractivityAsset> assets;

    @Override
    public final int getTimeFrom() {
        return this.timeFrom;
    }

    @Override
    public final int getInteractivityType() {
        return this.interactivityType;
    }

    @Override
    public final List<evnotra.contract.model.InteractivityAsset> getAssets() {
        return this.assets;
    }

    /**
     * Integer.compare avoids the overflow that subtraction could cause. TimeFrom 30 against 90
     * gives a negative result, so 30 sorts first; equal times give 0.
     */
    @Override
    public final int compareTo(evnotra.contract.model.InteractivityElement other) {
        return Integer.compare(this.timeFrom, other.getTimeFrom());
    }
}
