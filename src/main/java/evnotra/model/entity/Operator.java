/*
 * Jackson reads an operator's Id and Name into the private fields and ignores any other key. There
 * are no setters, so the values come only from deserialization.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.OperatorItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Operator implements OperatorItem {

    @JsonProperty("Id")
    private String id;
    @JsonProperty("Name")
    private String name;

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
