/*
 * Callback contract invoked once the player's source can begin playback.
 */
package com.lantalia.mediaplayer;

/**
 * Called when the source is ready for playback.
 */
public interface MediaPlayer$OnPreparedListener {
    public void onPrepared(MediaPlayer mp);
}
