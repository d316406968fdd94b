/*
 * Jackson reads a catalogue group with its name, sort order and entries, and builds each entry as
 * a ContentItem so the list holds ContentEntry values. Sorting a list of groups calls compareTo,
 * which looks at the Order field alone.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import evnotra.contract.model.ContentEntry;

import java.util.List;

/**
 * A group of the catalogue with its items. Groups order by their Order value; groups without one
 * keep the catalogue's order when sorted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ContentGroup implements evnotra.contract.model.ContentGroup {

    @JsonProperty("Name")
    private String name;
    /**
     * A missing Order reads as 0, so such groups tie with groups that state 0.
     */
    @JsonProperty("Order")
    private int order;
    @JsonProperty("Container")
    @JsonDeserialize(contentAs = ContentItem.class)
    private List<ContentEntry> container;

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final List<ContentEntry> getContainer() {
        return this.container;
    }

    /**
     * Integer.compare gives the sign without the overflow a subtraction could hit, e.g. 5 against
     * 2 is positive; the cast throws ClassCastException if other is a different ContentGroup
     * implementation.
     */
    @Override
    public final int compareTo(evnotra.contract.model.ContentGroup other) {
        return Integer.compare(this.order, ((ContentGroup) other).order);
    }
}
