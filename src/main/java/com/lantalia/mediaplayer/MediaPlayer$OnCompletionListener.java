/*
 * Callback that receives the player whose playback has ended.
 */
package com.lantalia.mediaplayer;

/**
 * Called when playback reaches the end, or after an error no error listener handled.
 */
public interface MediaPlayer$OnCompletionListener {
    public void onCompletion(MediaPlayer mp);
}
