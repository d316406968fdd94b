/*
 * Contract giving a trailer's player session, its two stream addresses and its audio tracks.
 */
package evnotra.contract.model;

import java.util.List;

/**
 * Playback information of a trailer.
 */
public interface PlaybackDetails {

    String getPlayerSessionId();

    String getUrl();

    String getSecondaryUrl();

    List<Track> getAudioTracks();
}
