/*
 * Represents an audio track that is either read from JSON or XML (code, default flag, URL and
 * name) or built at runtime from the media player's track info. Selection, index and track info
 * are runtime-only and excluded from both mappings. The String getters turn a null field into ""
 * and store it, while toString returns the raw name.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lantalia.mediaplayer.MediaPlayer$TrackInfo;

import evnotra.contract.model.Track;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * ignoreUnknown and strict=false let payloads with extra fields or elements load without error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name="AudioTrack", strict=false)
public final class AudioTrack
        implements Track, Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("Code")
    @Element(name = "Code", required = false)
    private String code;
    @JsonProperty("IsDefault")
    @Element(name = "IsDefault", required = false)
    private boolean isDefault;
    /**
     * This field is not mapped, so a deserialized track starts unselected with index 0.
     */
    @JsonIgnore
    @Transient
    private boolean selected;
    @JsonProperty("Url")
    @Element(name = "Url", required = false)
    private String url;
    /**
     * This field is also Java-transient, so after any deserialization it stays null until
     * setTrackInfo is called.
     */
    @JsonIgnore
    @Transient
    private transient MediaPlayer$TrackInfo trackInfo;
    @JsonIgnore
    @Transient
    private int index;
    @JsonProperty("Name")
    @Element(name = "Name", required = false)
    private String name;

    public AudioTrack() {
    }

    /**
     * Takes the name from the track's language, so a null trackInfo throws NullPointerException
     * here.
     */
    public AudioTrack(MediaPlayer$TrackInfo trackInfo, int index) {
        this.trackInfo = trackInfo;
        this.index = index;
        this.name = trackInfo.getLanguage();
    }

    @Override
    public final String getName() {
        if (this.name == null) {
            this.name = "";
        }
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final MediaPlayer$TrackInfo getTrackInfo() {
        return this.trackInfo;
    }

    public final void setTrackInfo(MediaPlayer$TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    @Override
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final void setIndex(int index) {
        this.index = index;
    }

    public final String getCode() {
        if (this.code == null) {
            this.code = "";
        }
        return this.code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final boolean isDefault() {
        return this.isDefault;
    }

    public final void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public final String getUrl() {
        if (this.url == null) {
            this.url = "";
        }
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Always returns false, and the setter discards its argument, so multichannel state cannot be
     * stored.
     */
    public final boolean isMultiChannel() {
        return false;
    }

    public final void setMultiChannel(boolean multiChannel) {
    }

    @Override
    public final String toString() {
        // Returns the raw field, so the result is null unless a name was set or getName ran first.
        return this.name;
    }
}
