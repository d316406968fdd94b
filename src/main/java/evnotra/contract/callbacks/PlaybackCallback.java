/*
 * Three command methods with no results: stop, skipSegment taking an AdvertisementSegment, and
 * resumeAfterAdvertisement.
 */
package evnotra.contract.callbacks;

import evnotra.contract.model.AdvertisementSegment;

/**
 * Playback Callback
 */
public interface PlaybackCallback {

    void stop();

    void skipSegment(AdvertisementSegment item);

    void resumeAfterAdvertisement();
}
