/*
 * Contract for everything a player needs to open an entitled title: stream addresses, auth and
 * delivery data, start and credit-roll points, and the tracks and overlays that go with them.
 */
package evnotra.contract.model;

import java.util.List;

/**
 * The entitled stream of a title. Positions are in seconds.
 */
public interface Purchase {

    String getPlayerSessionId();

    String getMediaUrl();

    String getSecondaryMediaUrl();

    String getAuthXml();

    String getCDNInfo();

    float getStartPosition();

    int getCreditRollStart();

    List<Track> getAudioTracks();

    List<SubtitleTrack> getSubtitles();

    List<InteractivityElement> getInteractivityElements();

    List<AdvertisementSegment> getAdvertisementSegments();
}
