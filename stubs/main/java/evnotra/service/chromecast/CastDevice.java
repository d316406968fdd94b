/*
 * STAND-IN for a cast receiver device on the local network, which the cast SDK would find and drive.
 * None is found unless a test (or the start command) sets CastDevice.found. It keeps what a receiver
 * reports: its state, the media loaded, a position that advances while it plays, volume, audio track
 * and subtitle.
 */
package evnotra.service.chromecast;

import android.os.Bundle;
import android.os.SystemClock;

public final class CastDevice {

    /** The device found on the network, or null. */
    public static CastDevice found;

    /** 2 connected, 3 connecting, 4 playing, 5 paused, 6 buffering, 7 finished */
    public int state = 2;
    public Bundle media;
    public long durationMs;
    public double volume = 1;
    public boolean muted;
    public String audioTrack;
    public String subtitle;
    private long positionMs;
    private long playingSince = -1;

    long position() {
        long position = playingSince < 0 ? positionMs : positionMs + SystemClock.uptimeMillis() - playingSince;
        // Past durationMs the position only stops growing and state stays 4; nothing here sets 6
        // or 7, while a Cast receiver reports buffering and finished media.
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    void load(Bundle media, boolean autoPlay, int ms) {
        this.media = media;
        positionMs = ms;
        playingSince = -1;
        state = 5;
        if (autoPlay) {
            play();
        }
    }

    void play() {
        if (playingSince < 0) {
            playingSince = SystemClock.uptimeMillis();
        }
        state = 4;
    }

    void pause() {
        positionMs = position();
        playingSince = -1;
        state = 5;
    }

    void seek(long ms) {
        positionMs = ms;
        if (playingSince >= 0) {
            playingSince = SystemClock.uptimeMillis();
        }
    }
}
