/*
 * Callback contract passing the video's width and height to the app.
 */
package com.lantalia.mediaplayer;

/**
 * Called when the video size is known or changes.
 */
public interface MediaPlayer$OnVideoSizeChangedListener {
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height);
}
