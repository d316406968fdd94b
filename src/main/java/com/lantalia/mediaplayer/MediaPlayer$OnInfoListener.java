/*
 * Callback contract through which the player passes informational codes and their detail values to
 * the app.
 */
package com.lantalia.mediaplayer;

/**
 * Called with an info code (MEDIA_INFO_*) and its detail.
 */
public interface MediaPlayer$OnInfoListener {
    public boolean onInfo(MediaPlayer mp, int what, int extra);
}
