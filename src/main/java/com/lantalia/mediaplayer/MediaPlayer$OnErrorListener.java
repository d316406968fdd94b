/*
 * Callback contract for player errors; its boolean return decides whether the completion callback
 * still follows the error.
 */
package com.lantalia.mediaplayer;

/**
 * Called on an error with its kind (MEDIA_ERROR_*) and detail code. Returns true when handled, so
 * the completion listener is not called.
 */
public interface MediaPlayer$OnErrorListener {
    public boolean onError(MediaPlayer mp, int what, int extra);
}
