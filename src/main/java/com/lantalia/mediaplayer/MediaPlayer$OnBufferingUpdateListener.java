/*
 * Callback that receives the player and its buffered percentage.
 */
package com.lantalia.mediaplayer;

/**
 * Called with the buffered share of the stream, in percent.
 */
public interface MediaPlayer$OnBufferingUpdateListener {
    public void onBufferingUpdate(MediaPlayer mp, int percent);
}
