/*
 * Interactivity asset that Jackson fills from ContentType and Url, skipping unknown fields; a
 * missing type reads as 0 and a missing URL as null.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class InteractivityAsset implements evnotra.contract.model.InteractivityAsset {

    @JsonProperty("ContentType")
    private int contentType;
    @JsonProperty("Url")
    private String url;

    @Override
    public final int getContentType() {
        return this.contentType;
    }

    @Override
    public final String getUrl() {
        return this.url;
    }
}
