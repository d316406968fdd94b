package evnotra.service.analytics;

import android.content.Context;
import android.util.Log;

import com.a.a.r;
import com.app.tracking.a_2;
import com.app.tracking.b_2;
import com.app.tracking.d;
import com.app.tracking.e;
import com.app.tracking.f;
import com.app.tracking.i;
import com.app.tracking.j;
import evnotra.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Video heartbeat session for Adobe.
 * Supplies the media, ad break and ad info to the video tracker.
 */
public class AdobeSession extends f implements AdobeTracker {
    private static final String TAG = AdobeSession.class.getSimpleName();

    private String trackingServer = "http://heartbeats.omtrdc.net";
    private String jobId = "j2";
    private String accountKey = "your-account-id";
    private String pluginVersion = "Sample Stream";

    /**
     * Null until startTracking and again after stopTracking; only adStarted survives calls in that
     * window, every other event method throws NullPointerException.
     */
    i videoTracker;

    private String mediaId;
    private String mediaName;
    private int length;
    private int playhead;

    private a_2 playerInfo;
    private b_2 videoInfo;


    /**
     * Create instance.
     */
    public AdobeSession(final Context context,
                        final String trackingServer,
                        final String jobId,
                        final String accountKey,
                        final String pluginVersion) {
        // Null or empty arguments keep the field defaults above, so each setting can be overridden
        // on its own.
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

        r.a(context);
    }

    /**
     * Start tracking to remote URL.
     */
    @Override
    public final void startTracking() {
        // Each call builds a new tracker and replaces videoTracker; stopTracking only acts on the
        // current one.
        d config = new d(trackingServer, jobId, accountKey);

        config.d = "go4";
        config.e = "go4";
        config.f = pluginVersion;
        config.g = AppConfig.enabled;

        List<com.a.b.a.a.b_2> plugins = new ArrayList<com.a.b.a.a.b_2>();
        plugins.add(new com.a.b.c.a.a.a_2());

        videoTracker = new i(this, plugins);
        videoTracker.a(config);

        // b() runs on a separate thread while d() runs at once on the caller's thread, so the two
        // calls are not ordered against each other.
        Thread th = new Thread(new Runnable() {
            public void run() {
                videoTracker.b();
            }
        });
        th.start();

        videoTracker.d();
    }

    /**
     * Close tracking session.
     */
    @Override
    public final void stopTracking() {
        if (videoTracker != null) {
            videoTracker.j();
            videoTracker.c();

            videoTracker.a();
            // Clearing the reference makes repeated stopTracking calls no-ops.
            videoTracker = null;

            try {
                // Blocks the caller for one second; an interrupt only prints a stack trace and
                // stopTracking still returns normally.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void setMediaInfo(final String mediaId, final String mediaName, final int length, final int playhead) {
        this.mediaId = mediaId;
        this.mediaName = mediaName;
        this.length = length;
        this.playhead = playhead;
    }

    @Override
    public final void adStarted() {
        try {
            Log.d(TAG, "trackAdStarted()");
            videoTracker.k();
        } catch (NullPointerException npe) {
            Log.e(TAG, "NullPointerException at trackAdStart().");
        }
    }

    @Override
    public final void adEnded() {
        Log.d(TAG, "trackAdEnded()");
        videoTracker.l();
    }

    @Override
    public final void setAdPlayerInfo(final int startTimeMs, final int position) {
        playerInfo = new a_2();
        playerInfo.a = "GO4 Android Advertisement Player";
        // Dividing by 1000.0 keeps the fraction: 1500 ms becomes 1.5 s, not 1.
        playerInfo.d = startTimeMs / 1000.0; // Milliseconds to Seconds
        playerInfo.c = position;
    }

    @Override
    public final void setVideoInfo(final String adId, final int trackedTime, final String adTitle, final String cpm, final int adLenth) {
        videoInfo = new b_2();
        videoInfo.a = adId;
        videoInfo.d = trackedTime;
        videoInfo.b = adTitle;
        videoInfo.e = cpm;
        videoInfo.c = adLenth;
    }

    @Override
    public final j a() {
        // A new object on every call, filled from the last setMediaInfo values; before that call
        // the ids are null and length and playhead are 0.
        j mi = new j();
        mi.a = "GO4 Android";

        mi.f = "vod";
        mi.b = mediaId;
        mi.c = mediaName;
        mi.d = length;
        mi.e = playhead;

        return mi;
    }

    @Override
    public final a_2 b() {
        // Null until setAdPlayerInfo has run, just as c() is until setVideoInfo.
        return playerInfo;
    }

    @Override
    public final b_2 c() {
        return videoInfo;
    }

    @Override
    public final void a(final e error) {
        Log.e(TAG, "VideoAnalytics error. Message: " + error.a + ". Details: " + error.b + ".");
    }

    @Override
    public final void bufferStart() {
        videoTracker.f();
    }

    @Override
    public final void bufferComplete() {
        videoTracker.g();
    }

    @Override
    public final void seekStart() {
        videoTracker.h();
    }

    @Override
    public final void seekComplete() {
        videoTracker.i();
    }

    @Override
    public final void pause() {
        videoTracker.e();
    }

    @Override
    public final void play() {
        videoTracker.d();
    }

    @Override
    public final void complete() {
        videoTracker.j();
    }

}
