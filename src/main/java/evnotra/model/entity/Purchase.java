/*
 * Jackson reads an entitlement answer into these fields: where to play (MediaUrl,
 * SecondaryMediaUrl, CDNInfo), the AuthXml, where playback starts and where credits begin, and the
 * audio, subtitle, interactivity and advertisement lists. Unknown keys are ignored. A missing key
 * leaves a string or list null and a number 0. The getters hand out the fields exactly as parsed.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import evnotra.contract.model.Track;

import java.util.List;

/**
 * The entitled stream of a title, positions in seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Purchase implements evnotra.contract.model.Purchase {

    @JsonProperty("PlayerSessionId")
    private String playerSessionId;
    @JsonProperty("MediaUrl")
    private String mediaUrl;
    @JsonProperty("SecondaryMediaUrl")
    private String secondaryMediaUrl;
    @JsonProperty("AuthXml")
    private String authXml;
    @JsonProperty("CDNInfo")
    private String cdnInfo;
    /**
     * The value is a float, so fractional seconds survive: a StartPosition of 12.5 stays 12.5.
     * CreditRollStart holds whole seconds only.
     */
    @JsonProperty("StartPosition")
    private float startPosition;
    @JsonProperty("CreditRollStart")
    private int creditRollStart;
    /**
     * contentAs names the concrete class to build for each element, because the declared element
     * types are interfaces; the three lists below work the same way.
     */
    @JsonProperty("AudioTracks")
    @JsonDeserialize(contentAs = AudioTrack.class)
    private List<Track> audioTracks;
    @JsonProperty("Subtitles")
    @JsonDeserialize(contentAs = SubtitleTrack.class)
    private List<evnotra.contract.model.SubtitleTrack> subtitles;
    /**
     * Kept in JSON order; InteractivityElement's compareTo can sort the list by TimeFrom when
     * order matters.
     */
    @JsonProperty("InteractivityElements")
    @JsonDeserialize(contentAs = InteractivityElement.class)
    private List<evnotra.contract.model.InteractivityElement> interactivityElements;
    @JsonProperty("AdvertisementSegments")
    @JsonDeserialize(contentAs = AdvertisementSegment.class)
    private List<evnotra.contract.model.AdvertisementSegment> advertisementSegments;

    @Override
    public final String getPlayerSessionId() {
        return this.playerSessionId;
    }

    @Override
    public final String getMediaUrl() {
        return this.mediaUrl;
    }

    @Override
    public final String getSecondaryMediaUrl() {
        return this.secondaryMediaUrl;
    }

    @Override
    public final String getAuthXml() {
        return this.authXml;
    }

    @Override
    public final String getCDNInfo() {
        return this.cdnInfo;
    }

    @Override
    public final float getStartPosition() {
        return this.startPosition;
    }

    @Override
    public final int getCreditRollStart() {
        return this.creditRollStart;
    }

    @Override
    public final List<Track> getAudioTracks() {
        return this.audioTracks;
    }

    @Override
    public final List<evnotra.contract.model.SubtitleTrack> getSubtitles() {
        return this.subtitles;
    }

    /**
     * Returns the field itself, not a copy, so sorting it in place changes what later callers get.
     */
    @Override
    public final List<evnotra.contract.model.InteractivityElement> getInteractivityElements() {
        return this.interactivityElements;
    }

    @Override
    public final List<evnotra.contract.model.AdvertisementSegment> getAdvertisementSegments() {
        return this.advertisementSegments;
    }
}
