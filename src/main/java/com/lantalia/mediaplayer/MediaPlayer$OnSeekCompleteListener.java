/*
 * Callback contract telling the app that a requested seek has finished.
 */
package com.lantalia.mediaplayer;

/**
 * Called when a seek has completed.
 */
public interface MediaPlayer$OnSeekCompleteListener {
    public void onSeekComplete(MediaPlayer mp);
}
