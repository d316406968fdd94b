/*
 * Daemon thread that keeps asking the player to wait for its next native event. It stops once the
 * player is garbage-collected or reports no more events.
 */
package com.lantalia.mediaplayer;

import java.lang.ref.WeakReference;

/**
 * Lets the native player deliver its events: waitEvent0 blocks until one has been posted and
 * returns false when the player has no more. The thread holds the player weakly and does not keep
 * the process alive.
 */
class MediaPlayer$EventProxy extends Thread {
    private final WeakReference<MediaPlayer> mPlayer;

    MediaPlayer$EventProxy(MediaPlayer player) {
        super("MediaPlayer$EventProxy");
        mPlayer = new WeakReference<MediaPlayer>(player);
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            // The strong reference lasts for one wait only, so the player can be collected between
            // events.
            MediaPlayer player = mPlayer.get();
            if (player == null || !player.waitEvent0()) {
                return;
            }
        }
    }
}
