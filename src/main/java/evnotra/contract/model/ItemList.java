/*
 * Jackson fills the private list from the Items property and skips unknown keys; the list stays
 * null when Items is absent.
 */
package evnotra.contract.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * A list as the backend sends it: {"Items": [...]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemList<T> {

    @JsonProperty("Items")
    private ArrayList<T> items;

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<T> getItems() {
        return items;
    }
}
