/*
 * Nothing but the playlist text is read, and no media is decoded. prepareAsync reads the source
 * set by _setDataSource. The position is basePosition plus the main looper's time since _start or
 * seekTo, capped at the duration. A delayed completion runnable stands in for reaching the end.
 * _stop only pauses. _getText always gives an empty string. A deselect in _selectTrack is ignored.
 */
package stubs.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lantalia.mediaplayer.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native player library behind com.lantalia.mediaplayer.MediaPlayer (a device
 * library that cannot be had here), as a Robolectric shadow of the natives the app reaches. It
 * reads the playlist it is given (see Playlist) and posts events through postEventFromNative:
 * buffering, prepared, seek done, completion, and errors when the source can't be read. No
 * licence is ever granted, so a protected source ends in a DRM error. The position advances with
 * the main looper's clock while playing.
 */
@Implements(value = MediaPlayer.class, isInAndroidSdk = false)
public class NativePlayerShadow {
    /** PlayReady "license not found". */
    static final int DRM_E_LICENSENOTFOUND = 0x8004C013;

    @RealObject private MediaPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            synchronized (NativePlayerShadow.this) {
                basePosition = playlist.durationMs;
                playing = false;
            }
            post(2, 0, 0);
        }
    };
    private Object cookie;
    private String source;
    private Playlist playlist;
    private boolean playing;
    /** After an error the player takes a new source only once it is reset. */
    private boolean failed;
    private int basePosition;
    private long startedAt;
    /** The track indices the player selected, in order. */
    public final List<Integer> selectedTracks = new ArrayList<Integer>();

    @Implementation
    protected void native_setup(Object weakThis) {
        cookie = weakThis;
        ReflectionHelpers.setField(player, "mNativeContext", 1);
    }

    @Implementation
    protected synchronized void _setDataSource(String path) {
        if (failed) throw new IllegalStateException("player in error state");
        handler.removeCallbacks(completion);
        source = path;
        playlist = null;
        playing = false;
        basePosition = 0;
    }

    @Implementation
    protected void prepareAsync(int offsetMs) {
        Playlist p;
        try {
            p = Playlist.read(source);
        } catch (IOException e) {
            failed = true;
            post(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, Playlist.errorExtra(e));
            return;
        }
        if (p.playReadyHeader != null) {
            failed = true;
            post(100, MediaPlayer.MEDIA_ERROR_PLAYREADY_DRM, DRM_E_LICENSENOTFOUND);
            return;
        }
        synchronized (this) {
            playlist = p;
            basePosition = Math.max(0, Math.min(offsetMs, p.durationMs));
        }
        post(200, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        post(200, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        post(1, 0, 0);
    }

    @Implementation
    protected synchronized void _start() {
        if (playlist != null && !playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    @Implementation
    protected synchronized void _pause() {
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    @Implementation
    protected void _stop() {
        _pause();
    }

    @Implementation
    protected void seekTo(int ms) {
        synchronized (this) {
            if (playlist == null) return;
            basePosition = Math.max(0, Math.min(ms, playlist.durationMs));
            startedAt = SystemClock.uptimeMillis();
            if (playing) scheduleCompletion();
        }
        post(4, 0, 0);
    }

    @Implementation
    protected synchronized int getCurrentPosition() {
        if (!playing || playlist == null) return basePosition;
        long pos = basePosition + SystemClock.uptimeMillis() - startedAt;
        return (int) Math.min(pos, playlist.durationMs);
    }

    @Implementation
    protected synchronized int getDuration() {
        return (playlist == null) ? 0 : playlist.durationMs;
    }

    @Implementation
    protected synchronized int getVideoWidth() {
        return (playlist == null) ? 0 : playlist.width;
    }

    @Implementation
    protected synchronized int getVideoHeight() {
        return (playlist == null) ? 0 : playlist.height;
    }

    @Implementation
    protected synchronized String _getTrackInfo() {
        return (playlist == null) ? "track=1;mime=video/avc" : TextUtils.join("\n", playlist.trackLines);
    }

    @Implementation
    protected synchronized void _selectTrack(int index, boolean select) {
        if (select) selectedTracks.add(index);
    }

    @Implementation
    protected String _getText() {
        return "";
    }

    @Implementation
    protected synchronized void _reset() {
        failed = false;
        _setDataSource(null);
    }

    @Implementation
    protected synchronized void _release() {
        handler.removeCallbacks(completion);
        playing = false;
        ReflectionHelpers.setField(player, "mNativeContext", 0);
    }

    @Implementation
    protected static byte[] _getProtectionContext(String scheme, String uri) {
        try {
            return Playlist.read(uri).playReadyHeader;
        } catch (IOException e) {
            return null;
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, playlist.durationMs - basePosition);
    }

    private void post(int what, int arg1, int arg2) {
        ReflectionHelpers.callStaticMethod(MediaPlayer.class, "postEventFromNative",
                ClassParameter.from(Object.class, cookie), ClassParameter.from(int.class, what),
                ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2),
                ClassParameter.from(Object.class, null));
    }
}
