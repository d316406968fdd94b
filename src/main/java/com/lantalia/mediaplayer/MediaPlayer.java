package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.conviva.ConvivaStreamerProxy;
import com.lantalia.mediaplayer.conviva.ConvivaImpl;
import com.lantalia.playready.HttpClient;
import com.lantalia.playready.LibraryLoader;
import com.lantalia.playready.ProtectionData;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Java side of the native player. Native code posts events through postEventFromNative, the event
 * handler delivers them on the looper chosen in the constructor, and timed text runs on a Timer
 * thread that posts back through notifyEvent.
 */
public class MediaPlayer {
    /*
     * Do not change these values without updating their counterparts
     * in include/media/mediaplayer.h!
     */
    static final int MEDIA_NOP = 0; // interface test message
    /**
     * The MEDIA_* message codes arrive as Message.what, and MediaPlayer$EventHandler dispatches on
     * them.
     */
    static final int MEDIA_PREPARED = 1;
    static final int MEDIA_PLAYBACK_COMPLETE = 2;
    static final int MEDIA_BUFFERING_UPDATE = 3;
    static final int MEDIA_SEEK_COMPLETE = 4;
    static final int MEDIA_SET_VIDEO_SIZE = 5;
    public static final String MEDIA_MIMETYPE_TEXT_TTML = "application/ttml+xml";
    public static final String MEDIA_MIMETYPE_TEXT_ASS = "application/x-ass";
    public static final String MEDIA_MIMETYPE_TEXT_WEBVTT = "text/vtt"; // W3C Timed Text
    public static final String MEDIA_MIMETYPE_TEXT_SUBRIP = "application/x-subrip";

    /**
     * Error and info detail codes travel in arg1 of these two messages, so they form a separate
     * number space and may equal message codes: MEDIA_ERROR_SERVER_DIED and MEDIA_ERROR are both
     * 100.
     */
    static final int MEDIA_ERROR = 100;
    static final int MEDIA_INFO = 200;

    /**
     * Base for player-specific info codes. MEDIA_INFO_TIMEDTEXT_TRACK_CHANGED is 100000 + 1 =
     * 100001, and the two bandwidth codes are 100000 + 103 and 100000 + 104.
     */
    private static final int MEDIA_INFO_LANTALIA_CUSTOM_BASE = 100000;
    /**
     * Base for vendor-specific info codes. MEDIA_INFO_SIMPLE_MEDIA_FORMAT is 110000 + 1 = 110001.
     */
    private static final int MEDIA_INFO_VENDOR_CUSTOM_BASE = 110000;

    /**
     * MEDIA_ERROR_SERVER_DIED: Connection lost from android.media service
     * */
    public static final int MEDIA_ERROR_SERVER_DIED = 100;

    /**
     * MEDIA_ERROR_UNKNOWN: unspecified error.
     **/
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    /**
     * MEDIA_ERROR_CODEC: not supported codec
     **/
    public static final int MEDIA_ERROR_CODEC = 201;

    /**
     * MEDIA_ERROR_PLAYREADY_DRM: PlayReady DRM related error.
     */
    public static final int MEDIA_ERROR_PLAYREADY_DRM = 10000;

    /**
     * Shares the value 200 with the MEDIA_INFO message code, but it is an error detail carried in
     * arg1, not a message type.
     */
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

    /**
     * The video is too complex for the decoder: it can't decode frames fast
     * enough. Possibly only the audio plays fine at this stage.
     */
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

    /**
     * MediaPlayer is temporarily pausing playback internally in order to
     * buffer more data.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;

    /**
     * MediaPlayer is resuming playback after filling buffers.
     */
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    /**
     * Equal to MEDIA_INFO_LANTALIA_CUSTOM_BASE + 103, with its neighbour at + 104. getMediaInfoName
     * lists both by name.
     */
    public static final int MEDIA_INFO_CURRENT_STREAMING_BANDWIDTH = 100103;
    public static final int MEDIA_INFO_CURRENT_PLAYING_BANDWIDTH = 100104;

    /** MediaInfo extra type
     * MEDIA_INFO_SIMPLE_MEDIA_FORMAT
     *      type - number
     * */
    public static final int MEDIA_INFO_SIMPLE_MEDIA_FORMAT = MEDIA_INFO_VENDOR_CUSTOM_BASE + 0x0001;

    /**
     * Bad interleaving of the media.
     */
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;

    /**
     * The media cannot be seeked (e.g live stream).
     */
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

    /**
     * A new set of metadata is available.
     */
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;

    /**
     * 새 timedtext track 이 생겼거나, 또는 삭제됨.
     */
    public static final int MEDIA_INFO_TIMEDTEXT_TRACK_CHANGED = 0x0001 + MEDIA_INFO_LANTALIA_CUSTOM_BASE;

    /**
     * Starting rendering a video frame.
     */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    /**
     * Maps an info code to a log label, and unlisted codes give "undef". Every listed constant
     * needs its own value, because duplicate case labels do not compile.
     */
    static String getMediaInfoName(int info) {
        String ret = "undef";
        switch (info) {
            case MEDIA_INFO_UNKNOWN :
                ret = "UNKNOWN";
                break;
            case MEDIA_INFO_VIDEO_RENDERING_START :
                ret = "VIDEO_RENDERING_START";
                break;
            case MEDIA_INFO_VIDEO_TRACK_LAGGING :
                ret = "VIDEO_TRACK_LAGGING";
                break;
            case MEDIA_INFO_BUFFERING_START :
                ret = "BUFFERING_START";
                break;
            case MEDIA_INFO_BUFFERING_END :
                ret = "BUFFERING_END";
                break;
            case MEDIA_INFO_BAD_INTERLEAVING :
                ret = "BAD_INTERLEAVING";
                break;
            case MEDIA_INFO_NOT_SEEKABLE :
                ret = "NOT_SEEKABLE";
                break;
            case MEDIA_INFO_METADATA_UPDATE :
                ret = "METADATA_UPDATE";
                break;
            case MEDIA_INFO_CURRENT_STREAMING_BANDWIDTH :
                ret = "CURRENT_STREAMING_BANDWIDTH";
                break;
            case MEDIA_INFO_CURRENT_PLAYING_BANDWIDTH :
                ret = "CURRENT_PLAYING_BANDWIDTH";
                break;
            case MEDIA_INFO_SIMPLE_MEDIA_FORMAT :
                ret = "SIMPLE_MEDIA_FORMAT";
                break;
            case MEDIA_INFO_TIMEDTEXT_TRACK_CHANGED :
                ret = "TIMEDTEXT_TRACK_CHANGED";
                break;
            case MEDIA_INFO_LANTALIA_CUSTOM_BASE :
                ret = "LANTALIA_CUSTOM_BASE";
                break;
        }
        return ret;
    }

    /**
     * MediaPlayer StatusNotification types
     */
    static final int MEDIA_STATUS_REPORT = 1101;
    /**
     * MEDIA_STATUS_REPORT carries one of the MEDIA_SR_* values in arg1. MEDIA_SPARSE_OBJECT
     * carries a parcel in obj.
     */
    static final int MEDIA_SPARSE_OBJECT = 1102;
    /**
     * MEDIA_SR_* values are the arg1 of a MEDIA_STATUS_REPORT message. reportUri and the
     * MEDIA_PREPARED handling also feed them straight to StatusReporter.
     */
    public static final int MEDIA_SR_DATA_SOURCE_URI = 100;
    public static final int MEDIA_SR_IS_LIVE = 101;
    public static final int MEDIA_SR_PLAYHEAD_TIME_MS = 102;
    public static final int MEDIA_SR_RENDERED_FRAME_RATE = 103;
    public static final int MEDIA_SR_DROPPED_FRAME = 104;
    public static final int MEDIA_SR_STARTING_BUFFER_LENGTH_MS = 105;
    public static final int MEDIA_SR_MIN_BUFFER_LENGTH_MS = 106;
    public static final int MEDIA_SR_BUFFERING_LENGTH_MS = 107;
    public static final int MEDIA_SR_CPU_PERCENT = 110;
    public static final int MEDIA_SR_MEMORY_PERCENT = 111;
    public static final int MEDIA_SR_BANDWIDTH = 114;
    public static final int MEDIA_SR_DURATION_MS = 51;
    public static final int MEDIA_SR_BUFFERING_STATUS_CHANGE = 120;
    public static final int MEDIA_SR_ERROR = 11;
    public static final int MEDIA_SR_UNKNOWN = 10;
    public static final int MEDIA_SR_PLAYING = 1;
    public static final int MEDIA_SR_PAUSED = 2;
    public static final int MEDIA_SR_STOPPED = 3;

    public static final int MEDIA_INFO_UNKNOWN = 1;

    static final int MEDIA_TIMED_TEXT = 99;

    static final int MEDIA_LICENSE_REQUEST_MESSAGE = 1110;

    /**
     * Interface token that newRequest writes at the head of every request parcel.
     */
    private static final String IMEDIA_PLAYER = "android.media.IMediaPlayer";

    /**
     * Named values for the two boolean arguments of getMetadata, applyFilter and updateOnly.
     */
    public static final boolean APPLY_METADATA_FILTER = true;
    public static final boolean BYPASS_METADATA_FILTER = false;
    public static final boolean METADATA_ALL = false;
    public static final boolean METADATA_UPDATE_ONLY = true;

    /**
     * Bit flags for the options of getConvivaStreamerProxy. They may be combined: 1 | 4096 = 4097
     * sets both.
     */
    public static final int CONVIVA_DEBUG_LOG = 1;
    public static final int CONVIVA_INIT_STANDALONE = 4096;

    private boolean mScreenOnWhilePlaying;
    private boolean mStayAwake;
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Returns a "key=value;key=value" string that getText splits. getText passes it on unchecked,
     * so it must not be null.
     */
    private native String _getText();

    /**
     * Every request parcel starts with the IMEDIA_PLAYER interface token. Build requests for
     * invoke and setMetadataFilter only through this method.
     */
    public Parcel newRequest() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(IMEDIA_PLAYER);
        return parcel;
    }

    /**
     * Invoke a generic method on the native player using opaque parcels for
     * the request and reply. Both payloads' format is a convention between the
     * java caller and the native player. Must be called after setDataSource to
     * make sure a native player exists. On failure, a RuntimeException is
     * thrown.
     *
     * @param request Parcel with the data for the extension. The caller must
     *            use {@link #newRequest()} to get one.
     * @param reply Output parcel with the data returned by the native player.
     * @hide
     */
    public int invoke(Parcel request, Parcel reply) {
        int retcode = native_invoke(request, reply);
        // Rewinds the reply so the caller reads it from its first field without seeking.
        reply.setDataPosition(0);
        return retcode;
    }

    /**
     * Sets the {@link SurfaceHolder} to use for displaying the video portion of
     * the media. This call is optional. Not calling it when playing back a
     * video will result in only the audio track being played. A null surface
     * holder will effectively remove a surface holder from the MediaPlayer.
     *
     * @param sh the SurfaceHolder to use for video display
     */
    public void setDisplay(SurfaceHolder sh) {
        Configuration conf = Configuration.getInstance();
        // On API levels 9 and 10 with the board named below, the holder is forced to an RGBA_8888
        // normal surface before native code gets it.
        if (((Build.VERSION.SDK_INT == 9) || (Build.VERSION.SDK_INT == 10))) {
            String platform = conf.get("ro.board.platform");
            if ((platform != null) && platform.equals("omap4")) {
                sh.setFormat(PixelFormat.RGBA_8888);
                sh.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            }
        }
        // Only the exact value "yes" turns on the software renderer. It is re-read on every call,
        // and it makes MEDIA_SET_VIDEO_SIZE resize the holder to the video size.
        String softwareRenderer = conf.get("player.useSoftwareRenderer");
        if ((softwareRenderer != null) && softwareRenderer.equals("yes")) mUseSoftwareRenderer = true;
        else mUseSoftwareRenderer = false;
        mSurfaceHolder = sh;
        if (sh != null) {
            mSurface = sh.getSurface();
        } else {
            mSurface = null;
        }
        _setVideoSurface(mSurface);
        // Keep-screen-on is applied to the new holder right away, in case playback is already
        // running.
        updateSurfaceScreenOn();
    }

    /**
     * Sets the {@link Surface} to be used as the sink for the video portion of
     * the media. This is similar to {@link #setDisplay(SurfaceHolder)}, but
     * does not support {@link #setScreenOnWhilePlaying(boolean)}. Setting a
     * Surface will un-set any Surface or SurfaceHolder that was previously set.
     * A null surface will effectively remove any surface or surfaceHolder that
     * was previously set.
     *
     * @param surface The {@link Surface} to be used for the video portion of
     *            the media.
     */
    public void setSurface(Surface surface) {
        // Without a holder, setScreenOnWhilePlaying has no effect until setDisplay is called
        // again.
        mSurfaceHolder = null;
        mSurface = surface;
        _setVideoSurface(mSurface);
        updateSurfaceScreenOn();
    }

    /**
     * Convenience method to create a MediaPlayer for a given Uri. On success,
     * {@link #prepare()} will already have been called and must not be called
     * again. <p>When done with the MediaPlayer, you should call {@link #release()},
     * to free the resources. If not released, too many MediaPlayer instances
     * may result in an exception.
     * </p>
     * Unlike the other create methods, this methods does not implicitly start playback. Its
     * up to the client to do so.
     *
     * @param context the Context to use
     * @param uri the Uri from which to get the datasource
     * @return a MediaPlayer object, or null if creation failed
     */
    public static MediaPlayer create(Context context, Uri uri) {
        return create(context, uri, null);
    }

    /**
     * Convenience method to create a MediaPlayer for a given Uri. On success,
     * {@link #prepare()} will already have been called and must not be called
     * again. <p>When done with the MediaPlayer, you should call {@link #release()},
     * to free the resources. If not released, too many MediaPlayer instances
     * may result in an exception.
     * </p>
     * Unlike the other create methods, this methods does not implicitly start playback. Its
     * up to the client to do so.
     *
     * @param context the Context to use
     * @param uri the Uri from which to get the datasource
     * @param holder the SurfaceHolder to use for displaying the video
     * @return a MediaPlayer object, or null if creation failed
     */
    public static MediaPlayer create(Context context, Uri uri, SurfaceHolder holder) {
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            mp.setDataSource(context, uri);
            // The surface is set between setDataSource and prepare, the order the prepareAsync
            // Javadoc asks for.
            if (holder != null) mp.setDisplay(holder);
            mp.prepare();
            return mp;
        } catch (IOException ex) {
            MediaLog.d(TAG, "create failed:", ex);
        } catch (IllegalArgumentException ex) {
            MediaLog.d(TAG, "create failed:", ex);
        } catch (SecurityException ex) {
            MediaLog.d(TAG, "create failed:", ex);
        }
        if (mp != null) mp.release();
        return null;
    }

    /**
     * Convenience method to create a MediaPlayer for a given resource id. On
     * success, {@link #prepare()} will already have been called and must not be
     * called again. <p>When done with the MediaPlayer, you should call {@link #release()},
     * to free the resources. If not released, too many MediaPlayer instances
     * will result in an exception.
     * </p>
     * Unlike the other create methods, this methods does not implicitly start playback. Its
     * up to the client to do so.
     *
     * @param context the Context to use
     * @param resid the raw resource id (R.raw.<i>something</i>) for the
     *            resource to use as the datasource
     * @return a MediaPlayer object, or null if creation failed
     */
    public static MediaPlayer create(Context context, int resid) {
        MediaPlayer mp = null;
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resid);
            if (afd == null) return null;
            mp = new MediaPlayer();
            try {
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // Closed right after setDataSource, since its contract lets the caller close the
                // descriptor once that call returns, and closed too when it throws.
                afd.close();
            }
            mp.prepare();
            return mp;
        } catch (IOException ex) {
            MediaLog.d(TAG, "create failed:", ex);
        } catch (IllegalArgumentException ex) {
            MediaLog.d(TAG, "create failed:", ex);
        } catch (SecurityException ex) {
            MediaLog.d(TAG, "create failed:", ex);
        }
        if (mp != null) mp.release();
        return null;
    }

    /**
     * Sets a DRM configuration value.
     * @param key
     * @param value
     */
    public void setDrmConfig(String key, String value) {
        // Stored in the Configuration from getInstance, not in this player. setDisplay,
        // checkIfRooted and the display route code read the same store.
        Configuration.getInstance().set(key, value);
    }

    /**
     * Array form of setDrmConfig, for keys that hold several values.
     */
    public void setDrmConfig(String key, String[] value) {
        Configuration.getInstance().set(key, value);
    }

    public String getDrmConfig(String key) {
        return Configuration.getInstance().get(key);
    }

    /**
     * Sets the data source as a content Uri.
     *
     * @param context the Context to use when resolving the Uri
     * @param uri the Content Uri of the data you want to play
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(context, uri, null);
    }

    /**
     * Sets the data source as a content Uri.
     *
     * @param context the Context to use when resolving the Uri
     * @param uri the Content Uri of the data you want to play
     * @param headers the headers to be sent together with the request for the data
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException {
        // Runs first, so "display.activeType" is already in Configuration before any data source
        // reaches native code.
        initDisplayManager(context);
        String scheme = uri.getScheme();
        // A missing scheme or "file" is treated as a local path and never goes through the content
        // resolver.
        if ((scheme == null) || scheme.equals(ContentResolver.SCHEME_FILE)) {
            setDataSource(uri.getPath());
            return;
        }
        // HLS URLs are rewritten to the player's own live schemes
        boolean isHttps = false;
        if (isHttpLiveStreamingUrl(uri)) {
            if ((uri.getScheme().equals("https") == true)) {
                isHttps = true;
            }
            String url = isHttps ? uri.toString().replace("https://", "httpslive://") : uri
                    .toString().replace("http://", "httplive://");
            uri = Uri.parse(url);
        }
        AssetFileDescriptor fd = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            fd = resolver.openAssetFileDescriptor(uri, "r");
            // A null descriptor returns with no data source set and no exception.
            if (fd == null) {
                return;
            }
            // A negative declared length means the length is unknown, so the whole descriptor is
            // used.
            if (fd.getDeclaredLength() < 0) {
                setDataSource(fd.getFileDescriptor());
            } else {
                setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
                        fd.getDeclaredLength());
            }
        } catch (SecurityException ignored) {
            // When the resolver refuses or cannot open the uri, its string form is passed on with
            // the headers. Headers are used only on this path.
            if (fd != null) fd.close();
            setDataSource(uri.toString(), headers);
            return;
        } catch (IOException ignored) {
            if (fd != null) fd.close();
            setDataSource(uri.toString(), headers);
            return;
        } catch (Throwable t) {
            // Any other throwable still closes the descriptor before it propagates.
            if (fd != null) fd.close();
            throw t;
        }
        fd.close();
    }

    /**
     * Sets the data source as a multiple content Uris.
     *
     * @param context the Context to use when resolving the Uri
     * @param uris the Content Uris of the data you want to play
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void setDataSource(Context context, Uri[] uris) throws IOException {
        setDataSource(context, uris, null);
    }

    /**
     * Sets the data source as multiple content Uris.
     *
     * @param context the Context to use when resolving the Uri
     * @param uris the Content Uri of the data you want to play
     * @param headers the headers to be sent together with the request for the data
     * @throws IllegalStateException if it is called in an invalid state
     */
    void setDataSource(Context context, Uri[] uris, Map<String, String>[] headers)
            throws IOException {
        initDisplayManager(context);
        // A null array throws. An empty array sets no data source at all.
        if (uris == null) throw new NullPointerException();
        if (uris.length == 1) {
            setDataSource(context, uris[0], (Map<String, String>)null);
        }
        // Several uris are joined into one path: {a, b} becomes "multisource:\na\nb". Per-uri
        // headers are not passed.
        if (uris.length > 1) {
            String multisourceString = "multisource:";
            for (Uri uri : uris) {
                multisourceString += "\n" + uri.toString();
            }
            setDataSource(multisourceString);
        }
    }

    /**
     * Sets the data source (file-path or http/rtsp URL) to use.
     *
     * @param path the path of the file, or the http/rtsp URL of the stream you want to play
     * @throws IllegalStateException if it is called in an invalid state
     * <p>When <code>path</code> refers to a local file, the file may actually be opened by a
     * process other than the calling application. This implies that the pathname
     * should be an absolute path (as any other process runs with unspecified current working
     * directory), and that the pathname should reference a world-readable file.
     */
    public void setDataSource(String path) throws IOException {
        // The rooting check and the URI report run before the native call, so a SecurityException
        // stops this call before any source is set.
        checkIfRooted(null);
        reportUri(path);
        _setDataSource(path);
        // manual license binding is used only when a license request listener is set
        setManualBindEnabled(mOnLicenseRequestMessageListener != null ? true : false);
    }

    /**
     * Sets the data source (file-path or http/rtsp URL) to use.
     *
     * @param path the path of the file, or the http/rtsp URL of the stream you want to play
     * @param headers the headers associated with the http request for the stream you want to play
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void setDataSource(String path, Map<String, String> headers) {
        checkIfRooted(null);
        reportUri(path);
        // null 이 아닌 경우, key 들만 따로 분리
        String[] keys = null;
        String[] values = null;
        if (headers != null) {
            // keys and values are parallel arrays filled in the same pass, so index i of both is
            // one header. Null headers send null for both.
            keys = new String[headers.size()];
            values = new String[headers.size()];
            int i = 0;
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                keys[i] = entry.getKey();
                values[i] = entry.getValue();
                i++;
            }
        }
        _setDataSource(path, keys, values);
        setManualBindEnabled(mOnLicenseRequestMessageListener != null ? true : false);
    }

    /**
     * Sets the data source (FileDescriptor) to use. It is the caller's responsibility
     * to close the file descriptor. It is safe to do so as soon as this call returns.
     *
     * @param fd the FileDescriptor for the file you want to play
     * @throws IllegalStateException if it is called in an invalid state
     * 
     * @deprecated Use {@link #setDataSource(FileDescriptor, long, long)} instead.
     */
    @Deprecated
    public void setDataSource(FileDescriptor fd) {
        setDataSource(fd, 0, 0x7ffffffffffffffL);
    }

    /**
     * Sets the data source (FileDescriptor) to use.  It is the caller's responsibility
     * to close the file descriptor. It is safe to do so as soon as this call returns.
     *
     * @param fd the FileDescriptor for the file you want to play
     * @param offset the offset into the file where the data to be played starts, in bytes
     * @param length the length in bytes of the data to be played
     * @throws IllegalStateException if it is called in an invalid state
     */
    @Deprecated
    public native void setDataSource(FileDescriptor fd, long offset, long length);

    /**
     * Prepares the player for playback, asynchronously. After setting the datasource and the display
     * surface, you need to call prepare(). onPrepared() will be called when preparation is done.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void prepareAsync() {
        prepareAsync(-1);
    }

    native public void prepareAsync(int offset);

    public native void prepare();

    /**
     * Returns the width of the video.
     *
     * @return the width of the video, or 0 if there is no video,
     * no display surface was set, or the width has not been determined
     * yet. The OnVideoSizeChangedListener can be registered via
     * {@link #setOnVideoSizeChangedListener}
     * to provide a notification when the width is available.
     */
    public native int getVideoWidth();

    /**
     * Returns the height of the video.
     *
     * @return the height of the video, or 0 if there is no video,
     * no display surface was set, or the height has not been determined
     * yet. The OnVideoSizeChangedListener can be registered via
     * {@link #setOnVideoSizeChangedListener}
     * to provide a notification when the height is available.
     */
    public native int getVideoHeight();

    /* get codec information
     * @return codec information
     * */
    public native String getVideoCodecInfo();
    public native String getAudioCodecInfo();
    public native String getPlaybackStatistics();

    /**
     * Checks whether the MediaPlayer is playing.
     *
     * @return true if currently playing, false otherwise
     */
    public native boolean isPlaying();

    /**
     * Starts or resumes playback. If playback had previously been paused,
     * playback will continue from where it was paused. If playback had
     * been stopped, or never started before, playback will start at the
     * beginning.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void start() {
        // stayAwake runs before the native call. The event handler drops it again on completion or
        // error.
        stayAwake(true);
        _start();
    }

    private native void _start();

    /**
     * Stops playback after playback has been stopped or paused.
     *
     * @throws IllegalStateException if the internal player engine has not been
     * initialized.
     */
    public void stop() {
        stayAwake(false);
        _stop();
    }

    private native void _stop();

    /**
     * Pauses playback. Call start() to resume.
     *
     * @throws IllegalStateException if the internal player engine has not been
     * initialized.
     */
    public void pause() {
        stayAwake(false);
        _pause();
    }

    private native void _pause();

    /**
     * Set the low-level power management behavior for this MediaPlayer. This
     * can be used when the MediaPlayer is not playing through a SurfaceHolder
     * set with {@link #setDisplay(SurfaceHolder)} and thus can use the
     * high-level {@link #setScreenOnWhilePlaying(boolean)} feature.
     *
     * <p>This function has the MediaPlayer access the low-level power manager
     * service to control the device's power usage while playing is occurring.
     * The parameter is a combination of {@link android.os.PowerManager} wake flags.
     * Use of this method requires {@link android.Manifest.permission#WAKE_LOCK}
     * permission.
     * By default, no attempt is made to keep the device awake during playback.
     *
     * @param context the Context to use
     * @param mode    the power/wake mode to set
     * @see android.os.PowerManager
     */
    public void setWakeMode(Context context, int mode) {
        // The old lock's held state carries over to the new one, so changing the mode during
        // playback keeps the device awake.
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE is always added to the requested mode.
        mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE,
                MediaPlayer.class.getName());
        // Not reference counted, so one release undoes any number of acquires. This matches
        // stayAwake, which acquires only when the lock is not held.
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }
    }

    /**
     * Control whether we should use the attached SurfaceHolder to keep the screen on while video
     * playback is occurring.  This is the preferred method over {@link #setWakeMode} where
     * possible, since it doesn't require that the application have permission for low-level
     * wake lock access.
     *
     * @param screenOn Supply true to keep the screen on, false to allow it to turn off.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Only an actual change triggers a holder update.
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    /**
     * Called on start, pause, stop, reset, release, suspend, completion and error. With no wake
     * mode set, only the holder's screen-on flag changes.
     */
    final void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            // The screen stays on only while the caller asked for it and playback holds the awake
            // state.
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    /**
     * Hash table for text data
     */
    final Hashtable<String, String> getText() {
        // The native string is split on ';', then each item on its first '='.
        Hashtable<String, String> head = new Hashtable<String, String>();
        String source = _getText();
        splitStringToHashtable(source, head);
        return head;
    }

    /**
     * Returns the current playback position.
     *
     * @return the current position in milliseconds
     */
    public native int getCurrentPosition();

    /**
     * Returns the duration of the file.
     *
     * @return the duration in milliseconds
     */
    public native int getDuration();

    /**
     * Gets the current Metadata.
     *
     * @param updateOnly if true, only the metadata updated since the last call is returned.
     * @param applyFilter if true, the metadata filter set by setMetadataFilter() is applied.
     *
     * @return Metadata An instance including the current Metadata, or null on failure.
     */
    public Metadata getMetadata(boolean updateOnly, boolean applyFilter) {
        Parcel reply = Parcel.obtain();
        Metadata data = new Metadata();

        // Both failure paths recycle the parcel and return null. On success the parcel belongs to
        // the returned Metadata.
        if (!native_getMetadata(updateOnly, applyFilter, reply)) {
            reply.recycle();
            return null;
        }

        // Metadata takes over the parcel data, so don't recycle Parcel
        if (!data.parse(reply)) {
            reply.recycle();
            return null;
        }

        return data;
    }

    public int setMetadataFilter(Set<Integer> allow, Set<Integer> block) {
        Parcel request = newRequest();
        // Reserves room for two count ints plus one int per id, 4 bytes each. With 3 allowed and 2
        // blocked, that is (3+1+1+2)*4 = 28 bytes beyond the current size.
        int capacity = request.dataSize() + (allow.size()+1+1+block.size()) * 4;
        if (request.dataCapacity() < capacity) {
            request.setDataCapacity(capacity);// in bytes
        }
        // Layout: allow count, allowed ids, block count, blocked ids. Neither set may be null.
        request.writeInt(allow.size());
        for (Integer t : allow) {
            request.writeInt(t);
        }
        request.writeInt(block.size());
        for (Integer t : block) {
            request.writeInt(t);
        }
        return native_setMetadataFilter(request);
    }

    /**
     * Splits a semicolon separated "key=value" list ("k1=v1;k2=v2") into the hashtable.
     */
    static void splitStringToHashtable(String source, Hashtable<String, String> ht) {
        // source must not be null. Items without '=' are skipped, a value keeps any later '=', and
        // a repeated key keeps its last value: "a=1;b=x=y;c;a=2" gives a=2 and b=x=y.
        String[] prop = source.split(";");
        for (int i = 0; i < prop.length; i++) {
            int eqIndex = prop[i].indexOf('=');
            if (eqIndex != -1) {
                ht.put(prop[i].substring(0, eqIndex), prop[i].substring(eqIndex + 1));
            }
        }
    }

    /**
     * Gets a list of audio tracks and the related languages currently available in the file source.
     *
     * @return The audio tracks attributes are of the following order:
     *         1st attribute: An integer starting from zero, i.e. the index of the audio track.
     *         2nd attribute: The related language with the audio track.
     */
    public Hashtable<String, String> getAudioTracksAndLanguages() {
        Hashtable<String, String> head = new Hashtable<String, String>();
        String res = _getAudioTracksAndLanguages();
        // A null native result gives an empty table rather than null.
        if (res != null) {
            splitStringToHashtable(res, head);
        }
        return head;
    }

    native private String _getAudioTracksAndLanguages();

    private void setAudioTrack(int audioIndex) {
        _setAudioTrack(audioIndex);
    }

    public native void setAudioStreamType(int streamType);

    public native void setLooping(boolean looping);

    public native boolean isLooping();

    public native void setVolume(float leftVolume, float rightVolume);

    public native void seekTo(int msec);

    native private void _setAudioTrack(int audioIndex);

    native private void _setAudioTrack_Name(String audioName);

    public native int getSpeed();

    public native void setSpeed(int aspeed);

    /**
     * Releases resources associated with this MediaPlayer object.
     * It is considered good practice to call this method when you're
     * done using the MediaPlayer. In particular, whenever an Activity
     * of an application is paused (its onPause() method is called),
     * or stopped (its onStop() method is called), this method should be
     * invoked to release the MediaPlayer object, unless the application 
     * has a special need to keep the object around. In addition to
     * unnecessary resources (such as memory and instances of codecs)
     * being held, failure to call this method immediately if a 
     * MediaPlayer object is no longer needed may also lead to
     * continuous battery consumption for mobile devices, and playback
     * failure for other applications if no multiple instances of the
     * same codec are supported on a device. Even if multiple instances
     * of the same codec are supported, some performance degradation
     * may be expected when unnecessary multiple instances are used
     * at the same time.
     */
    public void release() {
        stayAwake(false);
        updateSurfaceScreenOn();
        // Timed text stops first, so the timer thread no longer calls getCurrentPosition or
        // getText on the player being released.
        purgeTimedTextFromSchedule();
        mStatusReporter.release();
        mStatusReporter = null;
        // After this the timer and status reporter are null, so the player must not be reset or
        // reused.
        mTimer.cancel();
        mTimer = null;
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
        mDisplayRouteListener = null;
        if (mDisplayManager != null) mDisplayManager.stop();
        mDisplayManager = null;
        // Native state goes last, after every Java-side callback path is cut.
        _release();
    }

    private native void _release();

    /**
     * Resets the MediaPlayer to its uninitialized state. After calling
     * this method, you will have to initialize it again by setting the
     * data source and calling prepare().
     */
    public void reset() {
        stayAwake(false);
        purgeTimedTextFromSchedule();
        _reset();
        // make sure none of the listeners get called anymore
        mEventHandler.removeCallbacksAndMessages(null);
        // Clears the native error log along with the playback state.
        getErrorLogs(true);
        mStatusReporter.reset();
        // getConvivaStreamerProxy builds a fresh proxy after a reset.
        mConviva = null;
    }

    private native void _reset();

    /**
     * Suspends current media player.
     * 
     * @return {@code true} if successfully suspended.
     * @see #resume()
     */
    public boolean suspend() {
        // On success, pending events are dropped as in reset, and the awake state is released.
        boolean rc = native_suspend_resume(true) >= 0;
        if (rc) {
            stayAwake(false);
            mEventHandler.removeCallbacksAndMessages(null);
        }
        return rc;
    }

    /**
     * Resume suspended media player.
     * It only makes sense on suspended state.
     *
     * @return {@code true} if successfully resumed.
     * @see #suspend()
     */
    public boolean resume() {
        boolean rc = native_suspend_resume(false) >= 0;
        if (rc) {
            // The awake state comes back only when the player reports that it is playing.
            if (isPlaying()) {
                stayAwake(true);
            }
        }
        return rc;
    }

    /**
     * Passes the license response message to the player.
     * 
     * @param response the license response message
     */
    public void setLicenseResponseMessage(byte[] response) {
        // Completes the exchange started by onLicenseRequestMessage.
        _setLicenseResponseMessage(response);
    }

    public native void _setLicenseResponseMessage(byte[] response);

    private final native void native_setup(Object mediaplayer_this);

    private final native void native_finalize();

    private final native boolean native_getMetadata(boolean update_only, boolean apply_filter, Parcel reply);

    private final native int native_setMetadataFilter(Parcel request);

    private final native int native_invoke(Parcel request, Parcel reply);

    public native static int snoop(short[] data, int kind);

    /**
     * FMAS 관련 설정
     */
    public native void FMAS_enableEQ(boolean flag);

    public native void FMAS_setPreset(int preset); /* see FMAS_PRESET_* and FMAS_UNPROCESSED_DMX */

    public native void FMAS_setStrength(int strength);

    public native void FMAS_setTabletEQ();

    public native void FMAS_setAngles(int angles[], int len);

    public native void FMAS_setDistance(int distance);

    public native void FMAS_setHeadphoneEQ(int value);

    public native void FMAS_setSmartGain(int gain);

    public native void FMAS_setDeviceSpeakerAngle(int angle);

    public native void FMAS_setVSPMode(int mode); /* see FMAS_VSP_* */

    public static final int FMAS_UNPROCESSED_DMX = 0;

    public static final int FMAS_PRESET_DRY_ROOM = 1;

    public static final int FMAS_PRESET_LIVING_ROOM = 2;

    public static final int FMAS_PRESET_CINEMA_INSPIRED = 3;

    public static final int FMAS_VSP_HEADPHONES = 1;

    public static final int FMAS_VSP_LOUDSPEAKERS = 2;

    private native void FMAS_setExternalEQ(Object o);

    /**
     * Retrieve the Bitmap at the time of msec
     */
    public native Bitmap getFrameAt(int msec);

    /**
     * @return live 스트림 여부
     */
    public native boolean _isLive();

    public native int _getLivePosition();

    public native int _getLiveDuration();

    private native String[] _getVideoRepresentations();

    private native void _setEnabledVideoRepresentations(int[] rep_ids);

    /**
     * Throws until the timed text task exists, which happens at MEDIA_PREPARED or
     * addTimedTextSource. Native audio and video tracks come first, then external timed text
     * tracks, and selectTrack indices follow that order.
     */
    public MediaPlayer$TrackInfo[] getTrackInfo() {
        if (mTimedTextTask == null) {
            throw new IllegalStateException("Invalid state");
        }
        // Rebuilt on every call.
        mInternalTracks = new ArrayList<MediaPlayer$TrackInfo>();

        // Track info from the media player server
        mInternalTracks.addAll(getAudioAndVideoTrackInfo());

        List<MediaPlayer$TrackInfo> trackInfos = new ArrayList<MediaPlayer$TrackInfo>();
        trackInfos.addAll(mInternalTracks);

        // Text tracks
        trackInfos.addAll(mTimedTextTask.getTrackInfo());

        return trackInfos.toArray(new MediaPlayer$TrackInfo[trackInfos.size()]);
    }

    public void selectTrack(int index) {
        selectOrDeselectTrack(index, true);
    }

    public void deselectTrack(int index) {
        selectOrDeselectTrack(index, false);
    }

    private void selectOrDeselectTrack(int index, boolean select) {
        if (mTimedTextTask == null) {
            throw new IllegalStateException();
        }
        // Indices below the internal track count go to the native player. With 2 internal tracks,
        // index 3 selects external track 1.
        if (index < mInternalTracks.size()) {
            _selectTrack(index, select);
            // getTrackInfo is called again here and rebuilds mInternalTracks. Choosing an internal
            // timed text track also switches the text task to polling the player.
            if (getTrackInfo()[index].getTrackType() == MediaPlayer$TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                if (select) {
                    mTimedTextTask.selectInternalTrack();
                } else {
                    mTimedTextTask.deselectTrack();
                }
            }
        } else {
            // indices after the internal tracks address the external timed text tracks
            mTimedTextTask.selectExternalTrack(index - mInternalTracks.size(), select);
        }
    }

    private native int _countTrack();

    private native void _selectTrack(int index, boolean select);

    private native String _getTrackInfo();

    private List<MediaPlayer$TrackInfo> getAudioAndVideoTrackInfo()
    {
        // Each line is "key=value;..." for one track. Missing keys keep the defaults: language
        // "und", mime "application/octet-stream", name and subtype null.
        String[] lines = _getTrackInfo().split("\n");
        List<MediaPlayer$TrackInfo> trackInfo = new ArrayList<MediaPlayer$TrackInfo>(lines.length);
        for (String line : lines) {
            int track = 0;
            String language = "und";
            String name = null;
            String mime = "application/octet-stream";
            String subtype = null;
            for (String tok : line.split(";")) {
                // Split on every '=', so only the text between the first and second '=' becomes
                // the value.
                String[] keyvalue = tok.split("=");
                if (keyvalue.length < 2) {
                    continue;
                }
                String key = keyvalue[0];
                String value = keyvalue[1];
                if (key.equals("track")) {
                    // The "track" value becomes the type argument of TrackInfo, so
                    // "track=2;lang=eng" gives an audio track in "eng". A non-numeric value throws
                    // NumberFormatException.
                    track = Integer.parseInt(value);
                } else if (key.equals("mime")) {
                    mime = value;
                } else if (key.equals("lang")) {
                    language = value;
                } else if (key.equals("name")) {
                    name = value;
                } else if (key.equals("subtype")) {
                    subtype = value;
                }
            }
            trackInfo.add(new MediaPlayer$TrackInfo(track, mime, language, name, subtype));
        }
        return trackInfo;
    }

    /**
     * Only SubRip, ASS and TTML are accepted for external files. The WebVTT constant is not
     * accepted here.
     */
    private static boolean availableMimeTypeForExternalSource(String mimeType)
    {
        if (mimeType == null) {
            return false;
        }
        if (mimeType.equals(MEDIA_MIMETYPE_TEXT_SUBRIP)) 
        {
            return true;
        }
        if (mimeType.equals(MEDIA_MIMETYPE_TEXT_ASS)) 
        {
            return true;
        }
        if (mimeType.equals(MEDIA_MIMETYPE_TEXT_TTML)) 
        {
            return true;
        }
        return false;
    }

    /**
     * Adds an external timed text source file.
     *
     * @param path the path of the external timed text source file. Only local files
     *        (no scheme or "file" scheme) are accepted.
     * @param mimeType the mime type of the timed text source file, {@link #MEDIA_MIMETYPE_TEXT_SUBRIP},
     *        {@link #MEDIA_MIMETYPE_TEXT_ASS} or {@link #MEDIA_MIMETYPE_TEXT_TTML}
     * @throws IllegalArgumentException if the mimeType is not a valid mime type or the path is not local.
     */
    public void addTimedTextSource(String path, String mimeType) {
        if (!availableMimeTypeForExternalSource(mimeType)) {
            String msg = "Illegal mimeType for timed text source: " + mimeType;
            throw new IllegalArgumentException(msg);
        }
        Uri uri = Uri.parse(path);
        if (uri.getScheme() != null && uri.getScheme().length() != 0
                && uri.getScheme().toLowerCase(Locale.US).equals("file") == false) {
            throw new IllegalArgumentException("invalid path " + path);
        }
        // Only records the file. The timer thread reads it on its next run.
        scheduleTimedText();
        mTimedTextTask.setExternalTextSource(uri, mimeType);
    }

    public void addTimedTextSource(Context context, Uri uri, String mimeType) {
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals(ContentResolver.SCHEME_FILE)) {
            addTimedTextSource(uri.getPath(), mimeType);
            return;
        }

        // Other schemes, such as http and https, are stored without a scheme check and fetched by
        // the timer task.
        scheduleTimedText();
        mTimedTextTask.setExternalTextSource(uri, mimeType);
    }
    
    /**
     * Polls every 100 ms, starting at once. Only one task exists at a time, so repeated calls do
     * nothing.
     */
    final void scheduleTimedText() {
        if (mTimedTextTask == null) {
            mTimedTextTask = new MediaPlayer$TimedTextTask(this);
            mTimer.schedule(mTimedTextTask, 0, 100);
        }
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so the reference is dropped and
     * scheduleTimedText later creates a new task. purge removes it from the timer's queue.
     */
    final void purgeTimedTextFromSchedule() {
        if (mTimedTextTask != null) {
            mTimedTextTask.cancel();
            mTimedTextTask = null;
            mTimer.purge();
        }
    }

    public boolean isLive() {
        return _isLive();
    }

    public int getLivePosition() {
        return _getLivePosition();
    }

    public int getLiveDuration() {
        return _getLiveDuration();
    }

    /**
     * A null native result gives null. One unparsable entry throws instead of returning a partial
     * array.
     */
    public MediaPlayer$MediaRepresentation[] getVideoRepresentations() {
        String[] reps = _getVideoRepresentations();
        if (reps != null) {
            MediaPlayer$MediaRepresentation[] representations = new MediaPlayer$MediaRepresentation[reps.length];
            for (int i = 0; i < reps.length; i++) {
                representations[i] = MediaPlayer$MediaRepresentation.fromString(reps[i]);
                if (representations[i] == null) throw new IllegalStateException("internal error");
            }
            return representations;
        } else {
            return null;
        }
    }

    public void setEnabledVideoRepresentations(int rep_ids[]) {
        _setEnabledVideoRepresentations(rep_ids);
    }

    public ConvivaStreamerProxy getConvivaStreamerProxy(int options) {
        return getConvivaStreamerProxy(null, null, options);
    }

    public ConvivaStreamerProxy getConvivaStreamerProxy() {
        return getConvivaStreamerProxy(0);
    }

    /**
     * The proxy is built once per player, until reset. Later calls return it unchanged and ignore
     * new key, URL and options.
     */
    public ConvivaStreamerProxy getConvivaStreamerProxy(String customerKey, String gatewayUrl, int options) {
        // empty strings are treated as not given
        if (customerKey != null && customerKey.length() == 0) {
            customerKey = null;
        }
        if (gatewayUrl != null && gatewayUrl.length() == 0) {
            gatewayUrl = null;
        }
        if (mConviva == null) {
            int flags = 0;
            // Only bits 1 and 4096 of options are kept. Options 4097 gives both flags, and options
            // 2 gives none.
            if ((options & CONVIVA_DEBUG_LOG) == CONVIVA_DEBUG_LOG) {
                flags = CONVIVA_DEBUG_LOG;
            }
            if ((options & CONVIVA_INIT_STANDALONE) == CONVIVA_INIT_STANDALONE) {
                flags |= CONVIVA_INIT_STANDALONE;
            }
            mConviva = new ConvivaImpl(mStatusReporter, customerKey, gatewayUrl, flags);
        }
        return mConviva;
    }

    private void reportUri(String path) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(path);
        // Rewound so the reporter reads the string from the start. The parcel is recycled right
        // after, so the reporter must finish with it inside the call.
        parcel.setDataPosition(0);
        mStatusReporter.handleMediaPlayerMessage(MEDIA_SR_DATA_SOURCE_URI, 0, parcel);
        parcel.recycle();
    }

    /**
     * Tries each URL in order and returns the first non-empty body; an empty body moves on to the
     * next URL. IOException leaves this method without being declared.
     */
    public static byte[] doHttpTransactionWithURLRotation(String[] URLs, String contentType, byte[] body) {
        try {
            byte[] respBody = null;
            IOException e = null;
            for (int i = 0; i < URLs.length; ++i) {
                if (i > 0) {
                    MediaLog.i(TAG, "try fallback URL #" + (i + 1));
                }
                final Uri parsed = Uri.parse(URLs[i]);
                final String timeoutParam = parsed.getQueryParameter("timeout");
                // The timeout comes from the URL's own "timeout" query parameter, in seconds,
                // default 60. "?timeout=15" gives 15000 ms, and a non-numeric value keeps 60.
                int timeout = 60;
                if (timeoutParam != null) {
                    try {
                        timeout = Integer.parseInt(timeoutParam);
                    } catch (NumberFormatException e1) {
                    }
                }
                HttpClient.ConnectionSpec conn = new HttpClient.ConnectionSpec();
                conn.setConnectionTimeout(timeout * 1000);

                try {
                    respBody = HttpClient.doTransaction(URLs[i], conn, contentType, body);
                    // A completed transaction clears earlier errors, so only the last attempt
                    // decides between its error and "Empty response".
                    e = null;
                    if (respBody != null && respBody.length != 0) {
                        break;
                    }
                } catch (ConnectTimeoutException ex) {
                    e = ex;
                    MediaLog.w(TAG, "connection timeout");
                } catch (HttpResponseException ex) {
                    e = ex;
                    int status = ex.getStatusCode();
                    MediaLog.w(TAG, "HTTP status code=" + status);
                    // For status 500 the message is parsed as a LicenseServerError. When that
                    // succeeds, rotation stops and its text becomes the thrown error.
                    if (status == 500) {
                        LicenseServerError error = LicenseServerError.parse(ex.getMessage());
                        if (error != null) {
                            MediaLog.e(TAG, error.toString());
                            e = new IOException(error.toString());
                            break;
                        }
                    } else {
                        MediaLog.w(TAG, "HTTP status code " + status);
                    }
                } catch (IOException ex) {
                    e = ex;
                }
            }

            // An empty URL array skips the loop and ends in "Empty response".
            if (e != null) {
                throw e;
            } else if (respBody == null || respBody.length == 0) {
                throw new IOException("Empty response");
            }
            return respBody;
        } catch (IOException thrown) {
            // rethrown unchecked; this method declares no checked exceptions
            throw MediaPlayer.<RuntimeException>sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast is erased, so the original IOException propagates unchanged. Callers
     * catch Exception and test for IOException, as MediaPlayer$AcquireLicenseTask does.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Runs on a new thread. The listener is called on that thread, not on the player's looper.
     */
    public static void acquireLicense(String data, String laURL, String header, String customData
            , MediaPlayer$OnLicenseAcquiredListener l
            ) {
        MediaPlayer$AcquireLicenseTask aclTask = new MediaPlayer$AcquireLicenseTask(data, laURL, header, customData, l);
        aclTask.start();
    }

    /**
     * Acquires the PlayReady license.
     * This function is be called on the legacy version.
     * 
     * @param data data associate with PlayReady stream.
     *    For example, {@link ProtectionData} (PlayReady ProtectionData) or
     *    PlayReady ProtectionHeader (Base64-encoded)
     * @param laURL http url for license acquisition or multiple url. (For example, "http://license.example/la"
     *     or "http://license.example/la\nhttp://license-backup.example/la"
     * @param header POST header, use '\n' as a delimiter. (For example, "myHeaderName1:myHeaderValue1\nmyHeaderName2:myHeaderValue2")
     * @param customData Some DRMs support custom data.
     *     If the license server doesn't make use of custom data, just pass a null.
     * @param outParams an instance of the legacy DRMAsyncProcessListener
     * @deprecated It's better to use {@link #acquireLicense(String, String, String, String, MediaPlayer$OnLicenseAcquiredListener)}
     */
    @Deprecated
    public static void acquireLicense(String data, String laURL, String header, String customData
            , MediaPlayer$DRMAsyncProcessListener outParams
            ) {
        MediaPlayer$AcquireLicenseTask task = new MediaPlayer$AcquireLicenseTask(data, laURL, header, customData, outParams);
        task.start();
    }

    /**
     * Gets the error logs.
     * @param clear clears the logs
     */
    public static String getErrorLogs(boolean clear) {
        return _getErrorLogs(clear);
    }
    
    private native static String _getErrorLogs(boolean clr);

    /**
     * Returns the scheme's protection data
     * @param scheme scheme name
     * @param uri content URI
     * @return ProtectionData.
     */
    public static ProtectionData getProtectionData(String scheme, String uri) {
        // No protection context returns null before the scheme is checked. Only "PlayReady" is
        // converted, by Base64-encoding the bytes into a protection header, and every other scheme
        // throws.
        byte[] psshData = _getProtectionContext(scheme, uri);
        if (psshData == null) {
            return null;
        }
        if (scheme.equals("PlayReady")) {
            String b64ProtectionHeader = Base64.encodeToString(psshData, Base64.DEFAULT);
            return ProtectionData.fromPlayReadyProtectionHeader(b64ProtectionHeader);
        } else if (scheme.equals("PlayReadyKeyId")) {
            throw new IllegalArgumentException("unsupported scheme " + scheme);
        }
        throw new IllegalArgumentException("unsupported scheme " + scheme);
    }

    private native static byte[] _getProtectionContext(String scheme, String uri);

    /**
     * Frees native state when the object is collected, whether or not release was called.
     */
    @Override
    protected void finalize() { native_finalize(); }

    /*
     * Called from native code when an interesting event happens.  This method
     * just uses the EventHandler system to post the event back to the main app thread.
     * We use a weak reference to the original MediaPlayer object so that the native
     * code is safe from the object disappearing from underneath it.  (This is
     * the cookie passed to native_setup().)
     */
    @SuppressWarnings("rawtypes")
    private static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, 
            int arg2, Object obj) {
        // The weak reference lets the player be collected while native code still holds the
        // cookie. Events for a collected player are dropped.
        MediaPlayer mp = (MediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null) {
            return;
        }
        if (obj != null && obj instanceof Parcel) {
            // Copied so the handler owns its parcel; the handler recycles the copy after reading
            // it.
            obj = Util.cloneParcel((Parcel) obj);
        }
        // With no looper there is no handler, and native events are dropped.
        if (mp.mEventHandler != null) {
            Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mp.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Conviva API instance
     */
    private ConvivaImpl mConviva;

    private MediaPlayer$EventHandler mEventHandler;

    private int mListenerContext;

    private int mNativeSurfaceTexture;

    private static final String TAG = "MediaPlayer";

    private Surface mSurface;

    boolean mUseSoftwareRenderer;

    /**
     * The event handler treats 0 as a released player and drops its messages.
     */
    int mNativeContext;

    SurfaceHolder mSurfaceHolder;
    private MediaPlayer$TimedTextTask mTimedTextTask = null;

    /* check if the library is loaded. */
    static boolean mLibLoaded = false;

    StatusReporter mStatusReporter;

    MediaPlayer$OnPreparedListener mOnPreparedListener;

    MediaPlayer$OnCompletionListener mOnCompletionListener;

    MediaPlayer$OnBufferingUpdateListener mOnBufferingUpdateListener;

    MediaPlayer$OnSeekCompleteListener mOnSeekCompleteListener;

    MediaPlayer$OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    MediaPlayer$OnTimedTextListener mOnTimedTextListener;

    MediaPlayer$OnSparseObjectListener mOnSparseObjectListener;

    MediaPlayer$OnLicenseRequestMessageListener mOnLicenseRequestMessageListener;

    MediaPlayer$OnErrorListener mOnErrorListener;

    MediaPlayer$OnInfoListener mOnInfoListener;

    MediaPlayer$OnStatusNotificationListener mOnStatusNotificationListener;

    private Timer mTimer = null;

    private DisplayRouteManager mDisplayManager = null;

    /**
     * Native audio and video tracks as of the last getTrackInfo call. selectOrDeselectTrack uses
     * its size to split indices.
     */
    private List<MediaPlayer$TrackInfo> mInternalTracks = new ArrayList<MediaPlayer$TrackInfo>();

    private static final native void native_init();

    private native void _setVideoSurface(Surface surface);

    private native void setManualBindEnabled(boolean enable);

    private native void _setDataSource(String path);

    private native void _setDataSource(String path, String[] keys, String[] values);

    private native int native_suspend_resume(boolean onResume);

    static {
        loadLibrary();
    }

    /** @hide */
    public static void loadLibrary() {
        // Set only after native_init returns. An exception from the player library or native_init
        // propagates out of the static initializer.
        if (mLibLoaded == false) {
            // Optional libraries load first, and only on ABIs starting with "armeabi", before the
            // player library.
            if (Build.CPU_ABI.toLowerCase(Locale.US).startsWith("armeabi")) {
                // optional decoders; a missing library is ignored
                try {
                    System.loadLibrary("dolby_ac3");
                } catch (final Throwable t) {
                }
                try {
                    System.loadLibrary("dolby_ac4");
                } catch (final Throwable t) {
                }
                try {
                    System.loadLibrary("fraunhofer_aac");
                } catch (final Throwable t) {
                }
                try {
                    System.loadLibrary("ittiam_hevc");
                } catch (final Throwable t) {
                }
                try {
                    System.loadLibrary("hevc_core");
                } catch (final Throwable t) {
                }
            }
            // Below API 21 the DRM library is loaded separately, and a failure is only logged.
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    /* load static library: PlayReady */
                    LibraryLoader.loadLibrary();
                } catch (Exception e) {
                    Log.i(TAG, "couldn't load DRM" + e.toString());
                }
            }

            // One player library per band of API levels. Below API 8 none is loaded, yet
            // native_init still runs.
            if (Build.VERSION.SDK_INT == 8) {
                System.loadLibrary("inimedia_f");
            } else if ((Build.VERSION.SDK_INT == 9) || (Build.VERSION.SDK_INT == 10)) {
                System.loadLibrary("inimedia_g");
            } else if ((Build.VERSION.SDK_INT == 11) || (Build.VERSION.SDK_INT == 12) ||
                    (Build.VERSION.SDK_INT == 13)) {
                System.loadLibrary("inimedia_h");
            } else if ((Build.VERSION.SDK_INT == 14) || (Build.VERSION.SDK_INT == 15)) {
                System.loadLibrary("inimedia_i");
            } else if ((Build.VERSION.SDK_INT == 16) || (Build.VERSION.SDK_INT == 17)) {
                System.loadLibrary("inimedia_j");
            } else if (Build.VERSION.SDK_INT == 18) System.loadLibrary("inimedia_j2");
            else if ((Build.VERSION.SDK_INT == 19) || (Build.VERSION.SDK_INT == 20)) System
                    .loadLibrary("inimedia_k");
            else if (Build.VERSION.SDK_INT >= 21) System.loadLibrary("inimedia_l");
            else {
                Log.w(TAG, "unsupported sdk version " + Build.VERSION.SDK_INT);
            }

            native_init();
            MediaLog.d(TAG, "Successfully loaded");
            mLibLoaded = true;
        }

    }

    /**
     * Default constructor. Consider using one of the create() methods for synchronously instantiating a MediaPlayer from a uri or resource. <p>When done
     * with the MediaPlayer, you should call {@link #release()}, to free the resources. If not released, too many MediaPlayer instances may result in an
     * exception.</p>
     */
    public MediaPlayer() {
        // Events are delivered on the constructing thread's looper if it has one, otherwise on the
        // main looper, and listeners run there.
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new MediaPlayer$EventHandler(this, this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new MediaPlayer$EventHandler(this, this, looper);
        } else {
            mEventHandler = null;
        }

        // Only a weak reference goes to native code, so native callbacks do not keep the player
        // alive.
        native_setup(new WeakReference<MediaPlayer>(this));
        new MediaPlayer$EventProxy(this).start();
        // The timer and status reporter exist from construction on. release cancels the timer and
        // clears both.
        mTimer = new Timer();
        mStatusReporter = new StatusReporter();
        // clear error logs left from earlier sessions
        MediaPlayer.getErrorLogs(true);
    }

    /**
     * Sets "display.activeType" in Configuration. Below API 17 it is always ":BUILTIN_DISPLAY:".
     */
    void initDisplayManager(Context context) {
        if (Build.VERSION.SDK_INT >= 17) {
            initDisplayManagerV17(context);
        } else {
            initDisplayManagerDummy(context);
        }
    }

    @TargetApi(17)
    void initDisplayManagerV17(Context context) {
        // The route manager is created once and keeps the listener it was given at that time.
        if (mDisplayManager == null) {
            mDisplayManager = new DisplayRouteManager(context, mEventHandler, mDisplayRouteListener);
        }
        String type = mDisplayManager.getDisplayType();
        Configuration conf = Configuration.getInstance();
        conf.set("display.activeType", type);
    }

    void initDisplayManagerDummy(Context context) {
        Configuration conf = Configuration.getInstance();
        conf.set("display.activeType", DisplayRouteManager.BUILTIN_DISPLAY);
    }

    /**
     * Keeps "display.activeType" current when the route manager reports a virtual display change.
     */
    DisplayRouteManager.Listener mDisplayRouteListener = new DisplayRouteManager.Listener() {

        @Override
        public void onDisplayChangedForVirtualDisplay(String type) {
            Configuration conf = Configuration.getInstance();
            conf.set("display.activeType", type);
        }
    };

    /**
     * Logs and rethrows the SecurityException. Returning normally means the check passed.
     */
    static public void checkDeviceRooted(Context context) {
        try {
            Root.isDeviceRooted();
        } catch (SecurityException e) {
            MediaLog.w(TAG, "The device may be rooted. " + e.toString());
            throw e;
        }
        return;
    }

    private static void checkIfRooted(Context context) {
        Configuration conf = Configuration.getInstance();
        // Runs only when "player.enableRootingCheck" is true in Configuration, and it is off by
        // default.
        if (conf.getBool("player.enableRootingCheck", false)) {
            try {
                Root.isDeviceRooted();
            } catch (SecurityException e) {
                throw new SecurityException("The device may be rooted.", e);
            }
        }
    }

    /**
     * Register a callback to be invoked when the media source is ready for playback.
     * @param listener The callback that will be run.
     */
    public void setOnPreparedListener(MediaPlayer$OnPreparedListener listener) {
        // Listeners run on the event handler's looper. Passing null stops the callback.
        mOnPreparedListener = listener;
    }

    /**
     * Register a callback to be invoked when the end of a media source has been reached.
     * @param listener The callback that will be run.
     */
    public void setOnCompletionListener(MediaPlayer$OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * Register a callback to be invoked when the buffering status is updated.
     * @param listener The callback that will be run.
     */
    public void setOnBufferingUpdateListener(MediaPlayer$OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    /**
     * Register a callback to be invoked when a seek operation has been complete.
     * @param listener The callback that will be run.
     */
    public void setOnSeekCompleteListener(MediaPlayer$OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    /**
     * Register a callback to be invoked when the video size is known or updated
     * @param listener The callback that will be run.
     */
    public void setOnVideoSizeChangedListener(MediaPlayer$OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    /**
     * Register a callback to be invoked when a timed text is ready for display.
     * @param listener The callback that will be run.
     */
    public void setOnTimedTextListener(MediaPlayer$OnTimedTextListener listener) {
        mOnTimedTextListener = listener;
    }

    /**
     * Register a callback to be invoked when a sparse object is received.
     * @param listener The callback that will be run.
     */
    public void setOnSparseObjectListener(MediaPlayer$OnSparseObjectListener listener) {
        mOnSparseObjectListener = listener;
    }

    /**
     * Register a callback to be invoked when a license request message is generated.
     * @param listener The callback that will be run.
     */
    public void setOnLicenseRequestMessageListener(MediaPlayer$OnLicenseRequestMessageListener listener) {
        mOnLicenseRequestMessageListener = listener;
        try {
            setManualBindEnabled(mOnLicenseRequestMessageListener != null);
        } catch (IllegalStateException e) {
            // not applicable in the current state; setDataSource applies it again
        }
    }

    /**
     * Register a callback to be invoked when an error has happened.
     * @param listener The callback that will be run.
     */
    public void setOnErrorListener(MediaPlayer$OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Register a callback to be invoked when an info/warning is available.
     * @param listener The callback that will be run.
     */
    public void setOnInfoListener(MediaPlayer$OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * Register a callback to be invoked when a status notification is available.
     * @param listener The callback that will be run.
     */
    public void setOnStatusNotificationListener(MediaPlayer$OnStatusNotificationListener listener) {
        mOnStatusNotificationListener = listener;
    }

    static boolean isHttpLiveStreamingUrl(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || !(scheme.equals("http") || scheme.equals("https"))) {
            return false;
        }
        String path = uri.getPath();
        String query = uri.getQuery();
        if (path != null) {
            String lower = path.toLowerCase(Locale.US);
            if (lower.endsWith(".m3u") || lower.endsWith(".m3u8")) {
                return true;
            }
            if (lower.contains("format=m3u8-aapl")) {
                return true;
            }
        }
        if (query != null) {
            String lower = query.toLowerCase(Locale.US);
            if (lower.endsWith(".m3u") || lower.endsWith(".m3u8")) {
                return true;
            }
            if (lower.contains("format=m3u8-aapl")) {
                return true;
            }
        }
        return false;
    }

    final void notifyEvent(int what, int arg1) {
        notifyEvent(what, arg1, 0, null);
    }

    /**
     * Called from the timer thread. The message is handled on the handler's looper, so listeners
     * never run on the timer thread. mEventHandler must exist.
     */
    final void notifyEvent(int what, int arg1, int arg2, Object obj) {
        Message m = mEventHandler.obtainMessage(what, arg1, arg2, obj);
        mEventHandler.sendMessage(m);
    }

    final native boolean waitEvent0();
}
