/*
 * Jackson reads only Name, Code, IsDefault and Url. The local flag, the parsed cues and the style
 * are runtime state marked @JsonIgnore, so they are never read from or written to JSON.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.subtitle.SubtitleItem;
import evnotra.contract.model.subtitle.SubtitleStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A subtitle track of a stream. Its cues are filled in by the subtitle loader from its URL; a
 * local track's URL is a file on the device.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class SubtitleTrack implements evnotra.contract.model.SubtitleTrack {

    /**
     * Name and Code start as empty strings, so a response without these keys gives "" rather than
     * null.
     */
    @JsonProperty("Name")
    private String name = "";
    @JsonProperty("Code")
    private String code = "";
    @JsonProperty("IsDefault")
    private boolean isDefault;
    @JsonProperty("Url")
    private String url;
    @JsonIgnore
    private boolean local;
    /**
     * The list is final and created empty. getSubtitleItems hands out this same list, so the
     * loader fills it in place and readers such as SubtitleController see the cues through the
     * reference they already hold.
     */
    @JsonIgnore
    private final List<SubtitleItem> subtitleItems = new ArrayList<>();
    @JsonIgnore
    private SubtitleStyle subtitleStyle;

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final String getCode() {
        return this.code;
    }

    @Override
    public final boolean isDefault() {
        return this.isDefault;
    }

    @Override
    public final List<SubtitleItem> getSubtitleItems() {
        return this.subtitleItems;
    }

    @Override
    public final void setSubtitleStyle(SubtitleStyle subtitleStyle) {
        this.subtitleStyle = subtitleStyle;
    }

    @Override
    public final String getUrl() {
        return this.url;
    }

    @Override
    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final boolean isLocal() {
        return this.local;
    }

    @Override
    public final void setLocal(boolean local) {
        this.local = local;
    }
}
