/*
 * Declares the calls made on one playback's tracker, with begin and end pairs for ads, buffering
 * and seeking.
 */
package evnotra.service.analytics;

/**
 * Video heartbeat tracker of a playback.
 */
public interface AdobeTracker {
    void startTracking();

    void stopTracking();

    /**
     * Media of the next session; length and playhead in seconds.
     */
    void setMediaInfo(String mediaId, String mediaName, int length, int playhead);

    void adStarted();

    void adEnded();

    /**
     * startTimeMs is in milliseconds, unlike the seconds that setMediaInfo takes.
     */
    void setAdPlayerInfo(int startTimeMs, int position);

    void setVideoInfo(String adId, int trackedTime, String adTitle, String cpm, int adLenth);

    void bufferStart();

    void bufferComplete();

    void seekStart();

    void seekComplete();

    void pause();

    void play();

    void complete();
}
