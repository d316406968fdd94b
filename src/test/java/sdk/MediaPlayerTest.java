/*
 * Drives the player under Robolectric with playlists that LocalServer serves or that are written
 * to the app's files dir. It checks the order of listener events, positions, tracks and errors.
 * Main-looper work runs only when a test idles or advances the looper, so positions follow the
 * simulated clock; events from other threads are waited for with await. Each test gets a new
 * server and player with one Recorder on every listener, and tearDown releases both. The DRM tests
 * reach the PlayReady agent through DRM config, protected playlists and acquireLicense.
 */
package sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.lantalia.mediaplayer.Configuration;
import com.lantalia.mediaplayer.MediaPlayer;
import com.lantalia.mediaplayer.MediaPlayer$LicenseAcquisitionError;
import com.lantalia.mediaplayer.MediaPlayer$OnCompletionListener;
import com.lantalia.mediaplayer.MediaPlayer$OnErrorListener;
import com.lantalia.mediaplayer.MediaPlayer$OnInfoListener;
import com.lantalia.mediaplayer.MediaPlayer$OnPreparedListener;
import com.lantalia.mediaplayer.MediaPlayer$OnSeekCompleteListener;
import com.lantalia.mediaplayer.MediaPlayer$OnStatusNotificationListener;
import com.lantalia.mediaplayer.MediaPlayer$OnTimedTextListener;
import com.lantalia.mediaplayer.MediaPlayer$TrackInfo;
import com.lantalia.mediaplayer.TimedText;
import com.lantalia.playready.Agent;

import evnotra.service.BackendTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.media.NativePlayerShadow;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
    /**
     * A PlayReady-format key line with its header inline as a data URI; DrmAgentTest reuses it and
     * expects the header bytes "<WRMHEADER/>".
     */
    static final String KEY = "#EXT-X-KEY:METHOD=SAMPLE-AES,KEYFORMAT=\"com.microsoft.playready\",URI=\"data:text/plain;base64,PFdSTUhFQURFUi8+\"\n";

    /** Every listener of the player, writing what it hears to one list. */
    static class Recorder implements MediaPlayer$OnPreparedListener, MediaPlayer$OnCompletionListener, MediaPlayer$OnSeekCompleteListener,
            MediaPlayer$OnErrorListener, MediaPlayer$OnInfoListener, MediaPlayer$OnTimedTextListener, MediaPlayer$OnStatusNotificationListener {
        /**
         * Synchronized because callbacks can arrive from other threads while the test reads;
         * entries look like "error what extra" or "info what".
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Returned from onError; the unreadable-sources test sets it false and then expects a
         * completion event after the error.
         */
        boolean handleErrors = true;

        public void onPrepared(MediaPlayer mp) { events.add("prepared"); }
        public void onCompletion(MediaPlayer mp) { events.add("completion"); }
        public void onSeekComplete(MediaPlayer mp) { events.add("seek"); }
        public boolean onError(MediaPlayer mp, int what, int extra) { events.add("error " + what + " " + extra); return handleErrors; }
        public boolean onInfo(MediaPlayer mp, int what, int extra) { events.add("info " + what); return true; }
        public void onTimedText(MediaPlayer mp, TimedText text) { events.add("text " + text.getText()); }
        public void onStatusNotification(MediaPlayer mp, int what, int arg, double value, String uri) { events.add("status " + what + " " + arg); }
    }

    LocalServer server;
    Recorder rec = new Recorder();
    MediaPlayer mp;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        mp = new MediaPlayer();
        mp.setOnPreparedListener(rec);
        mp.setOnCompletionListener(rec);
        mp.setOnSeekCompleteListener(rec);
        mp.setOnErrorListener(rec);
        mp.setOnInfoListener(rec);
        mp.setOnTimedTextListener(rec);
        mp.setOnStatusNotificationListener(rec);
    }

    @After
    public void tearDown() {
        mp.release();
        server.close();
    }

    /**
     * Durations are in seconds, one EXTINF per segment, and ENDLIST closes the list; media(10.0,
     * 10.0, 5.5) totals 25.5 s, which is 25500 ms.
     */
    static String media(double... segments) {
        StringBuilder b = new StringBuilder("#EXTM3U\n");
        for (double s : segments) b.append("#EXTINF:").append(s).append(",\nseg.ts\n");
        return b.append("#EXT-X-ENDLIST\n").toString();
    }

    /**
     * Returns the absolute path so it can go straight to setDataSource.
     */
    static String file(String name, String text) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.getPath();
    }

    /**
     * offsetMs is the start position; tests that pass -1 start at 0. Idling runs every pending
     * main-looper task, so prepared or error events are already recorded on return.
     */
    void prepare(String source, int offsetMs) throws Exception {
        mp.setDataSource(source);
        mp.prepareAsync(offsetMs);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the simulated clock so the player's scheduled position updates and completion run.
     */
    void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the timer thread to post an event, running the main looper meanwhile. */
    void await(String event) throws InterruptedException {
        BackendTest.waitFor(() -> rec.events.contains(event));
    }

    @Test
    public void preparesServedPlaylistWithItsDurationAtTheStartOffset() throws Exception {
        server.serve("/v/media.m3u8", 200, media(10.0, 10.0, 5.5));
        // The variant path "v/media.m3u8" resolves against the master URL, so it reaches the route
        // served just before.
        prepare(server.serve("/master.m3u8", 200, "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nv/media.m3u8\n"), 5000);

        // Status 51 carries the total duration, 25500 ms, before prepared is reported.
        assertEquals(List.of("info 701", "info 702", "status 51 25500", "prepared"), rec.events);
        assertEquals(25500, mp.getDuration());
        assertEquals(5000, mp.getCurrentPosition());
        // The width comes from RESOLUTION=640x360 on the stream line.
        assertEquals(640, mp.getVideoWidth());
    }

    @Test
    public void positionAdvancesOnlyWhileStartedAndPlaybackCompletes() throws Exception {
        // Two 20 s segments give an end at 40000 ms.
        prepare(file("p.m3u8", media(20.0, 20.0)), -1);
        mp.start();
        idleFor(3000);
        assertEquals(3000, mp.getCurrentPosition());
        mp.pause();
        // While paused, advancing 5000 ms leaves the position unchanged.
        idleFor(5000);
        assertEquals(3000, mp.getCurrentPosition());

        // The seek callback is posted to the main looper, and idling delivers it.
        mp.seekTo(30000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rec.events.contains("seek"));
        assertEquals(30000, mp.getCurrentPosition());
        mp.start();
        // 30000 + 9000 = 39000 is short of the 40000 end; the next 1000 ms reaches it and fires
        // completion.
        idleFor(9000);
        assertFalse(rec.events.contains("completion"));
        idleFor(1000);
        assertTrue(rec.events.contains("completion"));
        assertEquals(40000, mp.getCurrentPosition());
    }

    @Test
    public void releaseDropsPendingAndScheduledEvents() throws Exception {
        prepare(file("p.m3u8", media(5.0)), 0);
        mp.start();
        mp.seekTo(1000);
        // Released before the looper runs, so the posted seek and the scheduled completion must
        // never reach the listeners.
        mp.release();
        idleFor(10000);
        assertFalse(rec.events.contains("seek"));
        assertFalse(rec.events.contains("completion"));
        // A fresh player lets tearDown release a live instance instead of the released one.
        mp = new MediaPlayer();
    }

    @Test
    public void tracksListVideoThenRenditionsAndSelectionReachesThePlayer() throws Exception {
        server.serve("/a/media.m3u8", 200, media(4.0));
        prepare(server.serve("/master.m3u8", 200, "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",LANGUAGE=\"hun\",NAME=\"Magyar\"\n"
                + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"sub\",LANGUAGE=\"hun\",NAME=\"Felirat\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",LANGUAGE=\"eng\",NAME=\"English\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1,AUDIO=\"aud\"\na/media.m3u8\n"), -1);

        MediaPlayer$TrackInfo[] tracks = mp.getTrackInfo();
        String[] got = new String[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            got[i] = tracks[i].getTrackType() + " " + tracks[i].getLanguage() + " " + tracks[i].getName() + " " + tracks[i].getMimeType();
        }
        // Video comes first with language "und", then the audio renditions in declaration order,
        // then subtitles, even though the subtitle line sits between the audio lines.
        assertArrayEquals(new String[] {"1 und null video/avc", "2 hun Magyar audio/mp4a-latm",
                "2 eng English audio/mp4a-latm", "3 hun null text/vtt"}, got);

        mp.selectTrack(2);
        // Index 2 is the English audio, and the shadow records the index passed on to the native
        // player.
        assertEquals(List.of(2), ((NativePlayerShadow) Shadow.extract(mp)).selectedTracks);
    }

    @Test
    public void unreadableSourcesEndInErrorsWithTheirExtraCodes() throws Exception {
        prepare(server.url("/missing.m3u8"), -1);
        // The path has no route, so LocalServer answers 404.
        assertEquals(List.of("error 1 -101404"), rec.events);

        int port;
        // Opening and closing a ServerSocket yields a port with nothing listening, so the
        // connection fails.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        rec.events.clear();
        rec.handleErrors = false;
        mp.reset(); // a player in error state takes a new source once reset
        prepare("http://127.0.0.1:" + port + "/x.m3u8", -1);
        // Because onError now returns false, completion follows the error.
        assertEquals(List.of("error 1 -1003", "completion"), rec.events);
    }

    @Test
    public void protectedPlaylistEndsInDrmErrorWithLicenceSettingsKept() throws Exception {
        // setDrmConfig writes into the Configuration singleton, which the next asserts read back.
        mp.setDrmConfig("LICACQ_SERVER_URL", server.url("/la"));
        mp.setDrmConfig("LICACQ_CUSTOM_DATA", "<auth/>");
        assertEquals(server.url("/la"), Configuration.getInstance().get("LICACQ_SERVER_URL"));
        assertEquals("<auth/>", Configuration.getInstance().get("LICACQ_CUSTOM_DATA"));

        prepare(file("drm.m3u8", "#EXTM3U\n" + KEY + "#EXTINF:4.0,\nseg.ts\n"), -1);
        // The key line makes the playlist protected, and with no licence prepare ends in this DRM
        // error and code.
        assertEquals(List.of("error 10000 " + 0x8004C013), rec.events);
    }

    @Test
    public void convivaProxyIsKeptUntilResetAndReadsThePlayersReporter() {
        Object proxy = mp.getConvivaStreamerProxy();
        assertSame(proxy, mp.getConvivaStreamerProxy());
        // The proxy holds the same reporter object as the player, not a copy.
        assertSame(ReflectionHelpers.getField(mp, "mStatusReporter"), ReflectionHelpers.getField(proxy, "mStatusReporter"));
        mp.reset();
        assertNotSame(proxy, mp.getConvivaStreamerProxy());
    }

    @Test
    public void externalSubRipTextReachesTheListenerAtItsTime() throws Exception {
        // Two cues: 1.000–2.500 s and 3.000–4.000 s.
        String srt = file("s.srt", "1\n00:00:01,000 --> 00:00:02,500\nHello there\n\n2\n00:00:03,000 --> 00:00:04,000\nSecond\n");
        mp.addTimedTextSource(srt, MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP); // before prepare
        prepare(file("p.m3u8", media(10.0)), 0);
        await("info " + MediaPlayer.MEDIA_INFO_TIMEDTEXT_TRACK_CHANGED);
        rec.events.clear();
        // This socket accepts connections but never answers, so the URL source stays loading.
        try (ServerSocket slow = new ServerSocket(0)) { // a file added while another source is still loading
            mp.addTimedTextSource(RuntimeEnvironment.getApplication(), Uri.parse("http://127.0.0.1:" + slow.getLocalPort() + "/a.srt"),
                    MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
            // accept blocks until the player connects, which guarantees the second add happens
            // while the first is still loading.
            try (Socket loading = slow.accept()) {
                mp.addTimedTextSource(srt, MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
            }
        }
        // Events were cleared, so this waits for a new track change after the second add.
        await("info " + MediaPlayer.MEDIA_INFO_TIMEDTEXT_TRACK_CHANGED);

        MediaPlayer$TrackInfo[] tracks = mp.getTrackInfo();
        // Video plus a single timed-text track is expected after the three adds.
        assertEquals(2, tracks.length);
        assertEquals(MediaPlayer$TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, tracks[1].getTrackType());
        mp.selectTrack(1);
        mp.start();
        // Playback from 0 reaches 1500 ms, inside the first cue and before the second starts at
        // 3000 ms.
        idleFor(1500);
        await("text Hello there");
        assertFalse(rec.events.contains("text Second"));
    }

    @Test
    public void licenceAcquisitionIsRefusedOnTheWorkerThread() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Agent.setup(RuntimeEnvironment.getApplication());
        String fault = "<s:Envelope><s:Body><s:Fault><faultcode>s:Server</faultcode><faultstring>Access denied</faultstring>"
                + "<detail><Exception><StatusCode>0x8004C600</StatusCode></Exception></detail></s:Fault></s:Body></s:Envelope>";
        // Two newline-separated URLs: /busy has no route and answers 404, and /la answers 500 with
        // a SOAP fault whose string and status code appear in the expected error.
        String laUrls = server.url("/busy") + "\n" + server.serve("/la", 500, fault);
        String drm = server.serve("/drm.m3u8", 200, "#EXTM3U\n" + KEY);

        // The blank line ends the header block, so X-After-Blank must not be sent.
        List<String> refused = acquire(drm, laUrls, "Content-Type: text/xml\nSOAPAction: acquire\n\nX-After-Blank: 1");
        // Each callback adds two entries, so size 2 means exactly one callback.
        assertEquals(2, refused.size());
        assertTrue(refused.get(0), refused.get(0).startsWith("1 -1004 java.io.IOException: License server error: Access denied (status 0x8004C600)"));
        // The callback must run on a thread other than the test's.
        assertFalse(refused.get(1).equals(Thread.currentThread().getName()));
        LocalServer.Request la = server.requests.get(server.requests.size() - 1);
        assertTrue(la.line.startsWith("POST /la"));
        assertEquals("acquire", la.headers.getFirst("SOAPAction"));
        assertFalse(la.headers.containsKey("X-After-Blank"));
        // The custom data passed to acquire is wrapped in a CustomData element in the request
        // body.
        assertTrue(la.body.contains("<CustomData><auth/></CustomData>"));

        List<String> answered = acquire(drm, server.serve("/ok", 200, "<any/>"), ""); // a 200 answer grants no licence either
        assertTrue(answered.get(0), answered.get(0).startsWith(MediaPlayer.MEDIA_ERROR_PLAYREADY_DRM + " " + 0x8004C013 + " DRM error"));
        assertTrue(Agent.getLicenses(MediaPlayer.getProtectionData("PlayReady", drm)).isEmpty());

        // Clear content has no key line, so acquisition fails with a different code.
        List<String> clear = acquire(server.serve("/clear.m3u8", 200, media(4.0)), laUrls, "");
        assertTrue(clear.get(0), clear.get(0).startsWith("10000 " + 0x8004A019 + " DRM error"));
    }

    /**
     * Runs one acquisition and returns, for each callback, "state code description" followed by
     * the callback's thread name.
     */
    static List<String> acquire(String content, String laUrls, String headers) throws InterruptedException {
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch done = new CountDownLatch(1);
        MediaPlayer.acquireLicense(content, laUrls, headers, "<auth/>", (int state, int code, MediaPlayer$LicenseAcquisitionError e) -> {
            calls.add(state + " " + code + " " + e.getErrorDescription());
            calls.add(Thread.currentThread().getName());
            done.countDown();
        });
        // Waits up to 10 s for the first callback, then sleeps 100 ms so that any second callback
        // would also be recorded.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Thread.sleep(100);
        return calls;
    }
}
