/*
 * Video heartbeat session that feeds playback events into an Adobe VideoTracker and passes itself
 * to that tracker. The constructor takes the server, job, account key and plugin version, keeping
 * a default for each one given null or empty. startTracking builds the session config and a
 * tracker with the Adobe Analytics plugin. The load runs on its own thread and play is sent at
 * once. Setters store media, ad player and ad video data that the getters hand back. The event
 * methods forward to the current tracker, so they need startTracking to have run and stopTracking
 * not yet.
 */
package evnotra.service.analytics;

import android.content.Context;
import android.util.Log;

import com.adobe.mobile.Config;
import com.app.media.core.plugin.Plugin;
import com.app.media.tracking.plugins.adobe.AdobeAnalyticsPlugin;
import com.app.tracking.ErrorInfo;
import com.app.tracking.MediaInfo;
import com.app.tracking.PlayerInfo;
import com.app.tracking.Session;
import com.app.tracking.SessionConfig;
import com.app.tracking.VideoInfo;
import com.app.tracking.VideoTracker;
import evnotra.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Video heartbeat session for Adobe.
 * Supplies the media, ad break and ad info to the video tracker.
 */
public class AdobeSession extends Session implements AdobeTracker {
    private static final String TAG = AdobeSession.class.getSimpleName();

    private String trackingServer = "http://heartbeats.omtrdc.net";
    private String jobId = "j2";
    private String accountKey = "your-account-id";
    private String pluginVersion = "Sample Stream";

    VideoTracker videoTracker;

    private String mediaId;
    private String mediaName;
    private int length;
    private int playhead;

    private PlayerInfo playerInfo;
    private VideoInfo videoInfo;


    /**
     * Create instance.
     */
    public AdobeSession(final Context context,
                        final String trackingServer,
                        final String jobId,
                        final String accountKey,
                        final String pluginVersion) {
        // Each argument replaces its default only when it is non-null and non-empty; passing ""
        // keeps the value set on the field.
        if (trackingServer != null && !trackingServer.equals("")) {
            this.trackingServer = trackingServer;
        }

        if (jobId != null && !jobId.equals("")) {
            this.jobId = jobId;
        }

        if (accountKey != null && !accountKey.equals("")) {
            this.accountKey = accountKey;
        }

        if (pluginVersion != null && !pluginVersion.equals("")) {
            this.pluginVersion = pluginVersion;
        }

        // The Adobe Config gets the context here, before any tracker is built.
        Config.setContext(context);
    }

    /**
     * Start tracking to remote URL.
     */
    @Override
    public final void startTracking() {
        // Player type and name are fixed. Debug logging follows AppConfig.enabled, so it is on
        // only in builds where that flag is set.
        SessionConfig config = new SessionConfig(trackingServer, jobId, accountKey);

        config.playerType = "go4";
        config.playerName = "go4";
        config.pluginVersion = pluginVersion;
        config.debugLogging = AppConfig.enabled;

        List<Plugin> plugins = new ArrayList<Plugin>();
        plugins.add(new AdobeAnalyticsPlugin());

        // The anonymous Runnable can capture only a final local, not the field.
        final VideoTracker tracker = new VideoTracker(this, plugins);
        videoTracker = tracker;
        videoTracker.configure(config);

        // The video load runs on a separate thread; the play below waits in the tracker until the
        // load has run. The thread keeps its own tracker, which stopTracking may clear first.
        Thread th = new Thread(new Runnable() {
            public void run() {
                tracker.trackVideoLoad();
            }
        });
        th.start();

        videoTracker.trackPlay();
    }

    /**
     * Close tracking session.
     */
    @Override
    public final void stopTracking() {
        // Sends complete and then unload before destroy; when there is no tracker, the whole stop
        // does nothing.
        if (videoTracker != null) {
            videoTracker.trackComplete();
            videoTracker.trackVideoUnload();

            videoTracker.destroy();
            // Cleared so a second stopTracking does nothing; a later startTracking builds a fresh
            // tracker.
            videoTracker = null;

            try {
                // Blocks the calling thread for one second after destroy. An interrupt ends the
                // wait early and is only printed.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void setMediaInfo(final String mediaId, final String mediaName, final int length, final int playhead) {
        // Only stores the values; getMediaInfo reads them each time it is called, and nothing is
        // sent to the tracker here.
        this.mediaId = mediaId;
        this.mediaName = mediaName;
        this.length = length;
        this.playhead = playhead;
    }

    @Override
    public final void adStarted() {
        // A NullPointerException, as when no tracker exists, is logged and swallowed here. adEnded
        // and the other event methods let it propagate.
        try {
            Log.d(TAG, "trackAdStarted()");
            videoTracker.trackAdStart();
        } catch (NullPointerException npe) {
            Log.e(TAG, "NullPointerException at trackAdStart().");
        }
    }

    @Override
    public final void adEnded() {
        Log.d(TAG, "trackAdEnded()");
        videoTracker.trackAdComplete();
    }

    @Override
    public final void setAdPlayerInfo(final int startTimeMs, final int position) {
        playerInfo = new PlayerInfo();
        playerInfo.playerName = "GO4 Android Advertisement Player";
        // Floating division keeps the fraction: 2500 ms becomes 2.5 seconds.
        playerInfo.startTime = startTimeMs / 1000.0; // Milliseconds to Seconds
        playerInfo.position = position;
    }

    @Override
    public final void setVideoInfo(final String adId, final int trackedTime, final String adTitle, final String cpm, final int adLenth) {
        // trackedTime goes into position and adLenth into length; a new VideoInfo replaces the
        // previous one each call.
        videoInfo = new VideoInfo();
        videoInfo.id = adId;
        videoInfo.position = trackedTime;
        videoInfo.name = adTitle;
        videoInfo.cpm = cpm;
        videoInfo.length = adLenth;
    }

    @Override
    public final MediaInfo getMediaInfo() {
        // Builds a fresh MediaInfo from the latest setMediaInfo values, with stream type always
        // "vod"; before any setMediaInfo the id and name are null and the numbers are 0.
        MediaInfo mi = new MediaInfo();
        mi.playerName = "GO4 Android";

        mi.streamType = "vod";
        mi.id = mediaId;
        mi.name = mediaName;
        mi.length = length;
        mi.playhead = playhead;

        return mi;
    }

    @Override
    public final PlayerInfo getPlayerInfo() {
        // Null until setAdPlayerInfo has run, just as getVideoInfo() is until setVideoInfo.
        return playerInfo;
    }

    @Override
    public final VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public final void reportError(final ErrorInfo error) {
        // Errors from the tracker are only logged; tracking state is left unchanged.
        Log.e(TAG, "VideoAnalytics error. Message: " + error.message + ". Details: " + error.details + ".");
    }

    @Override
    public final void bufferStart() {
        // Buffer, seek, pause, play and complete each map to the matching tracker call, with no
        // state kept here.
        videoTracker.trackBufferStart();
    }

    @Override
    public final void bufferComplete() {
        videoTracker.trackBufferComplete();
    }

    @Override
    public final void seekStart() {
        videoTracker.trackSeekStart();
    }

    @Override
    public final void seekComplete() {
        videoTracker.trackSeekComplete();
    }

    @Override
    public final void pause() {
        videoTracker.trackPause();
    }

    @Override
    public final void play() {
        videoTracker.trackPlay();
    }

    @Override
    public final void complete() {
        videoTracker.trackComplete();
    }

}
