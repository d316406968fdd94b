package evnotra.contract.callbacks;

import evnotra.common.types.SocialNetwork;

/**
 * Playback Callback
 */
public interface PlaybackCallback {

    /**
     * Has three abstract methods, so an implementation must provide all of them and cannot be a
     * lambda.
     */
    void onStart();

    void onItemChanged(SocialNetwork item);

    void onStop();
}
