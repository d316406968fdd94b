/*
 * Jackson fills a trailer's session id, two stream addresses and audio tracks from JSON and skips
 * unknown keys. Each audio track is built as AudioTrack, since Track is an interface.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import evnotra.contract.model.PlaybackDetails;
import evnotra.contract.model.Track;

import java.util.List;

/**
 * Playback information of a trailer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PlaybackInfo implements PlaybackDetails {

    @JsonProperty("PlayerSessionId")
    private String playerSessionId;
    @JsonProperty("Url")
    private String url;
    @JsonProperty("SecondaryUrl")
    private String secondaryUrl;
    @JsonProperty("AudioTracks")
    @JsonDeserialize(contentAs = AudioTrack.class)
    private List<Track> audioTracks;

    @Override
    public final String getPlayerSessionId() {
        return this.playerSessionId;
    }

    /**
     * This is the only setter: the session id can be replaced after parsing, while the URLs and
     * tracks stay as received.
     */
    public final void setPlayerSessionId(String playerSessionId) {
        this.playerSessionId = playerSessionId;
    }

    @Override
    public final String getUrl() {
        return this.url;
    }

    @Override
    public final String getSecondaryUrl() {
        return this.secondaryUrl;
    }

    /**
     * Returns the list object itself, which is null when the JSON had no AudioTracks key.
     */
    @Override
    public final List<Track> getAudioTracks() {
        return this.audioTracks;
    }
}
