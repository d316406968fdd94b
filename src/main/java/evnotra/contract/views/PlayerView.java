package evnotra.contract.views;

import evnotra.contract.callbacks2.PlayerController;
import evnotra.contract.model.AdvertisementSegment;

/**
 * Player Contract: what the player view-model calls on the player screen's controls. Positions
 * and durations are in seconds.
 */
public interface PlayerView {

    void setController(PlayerController playerController);

    void setup(int hideDelay, int maxVolume);

    void setVolume(float volume);

    void setPosition(int seekPos);

    void setDuration(int duration, boolean local);

    void setPlaying(boolean playing);

    void setCastMode(boolean castMode);

    void setCastState(int castState);

    void showLocalControls();

    void showCastControls();

    void showLoaderDialog();

    void hideLoaderDialog();

    void onContentLoaded();

    void onLoadError();

    void onRatingLoaded();

    void onRenderingStarted();

    void onPaused();

    void onResumed();

    void onAudioTrackChanged();

    void onSubtitleChanged();

    void onPreRollAdvertisement();

    /** Index of the advertisement on screen, -1 when none. */
    int getActiveAdvertisementIndex();

    void showAdvertisement(AdvertisementSegment segment, int index, boolean postRoll, int sessionKey, boolean atEnd);

    void showCreditRoll();

    void showInstantMessages();

    void finish();
}
