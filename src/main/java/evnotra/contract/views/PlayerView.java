package evnotra.contract.views;

import evnotra.contract.callbacks2.PlayerController;
import evnotra.contract.model.PlaybackSource;

/**
 * Player Contract
 */
public interface PlayerView {

    void setTrack(int position, boolean enabled);

    void setVolume(float volume);

    void setController(PlayerController playerController);

    void showCredits();

    void showEnded();

    void showError();

    void showPaused();

    void showBuffering();

    void hideCredits();

    void showControls();

    int getPosition();

    void setPosition(int seekPos);

    void setFullscreen(boolean fullscreen);

    void hideControls();

    void setControlsVisible(boolean show);

    /**
     * Both arguments are plain int widths.
     */
    void setProgress(int parentWidth, int windowWidth);

    void setBuffered(int percent);

    void setMuted(boolean selected);

    void toggleFullscreen();

    /**
     * Start position, mute state, subtitle track and the last flag all arrive together with the
     * source in this one call.
     */
    void setSource(PlaybackSource source, int position, boolean muted, int subtitle_track, boolean selected);

    void onResume();

    void onPause();

    void onStop();

    void reset();

    void showPlaying();

    void showLoading();

    void hideLoading();
}
