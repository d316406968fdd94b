/*
 * Callback contract delivering each change of the subtitle text on screen to the app.
 */
package com.lantalia.mediaplayer;

/**
 * Called when the displayed subtitle text changes; an empty text clears it.
 */
public interface MediaPlayer$OnTimedTextListener {
    public void onTimedText(MediaPlayer mp, TimedText text);
}
