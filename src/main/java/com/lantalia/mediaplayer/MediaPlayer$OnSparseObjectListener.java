/*
 * Callback contract handing each native sparse object, already checked for validity, to the app.
 */
package com.lantalia.mediaplayer;

/**
 * Called with a valid sparse object sent by the native player.
 */
public interface MediaPlayer$OnSparseObjectListener {
    public void onSparseObject(MediaPlayer mp, SparseObject obj);
}
