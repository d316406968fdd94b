/*
 * Tests the video heartbeat through AdobeSession against a HeartbeatServer that records each call
 * as a map of parameters. Each test opens a session with the media info set in setUp and drives it
 * in the player's order: startTracking, play, pause, ad calls, stopTracking. It then waits for a
 * given number of recorded calls and checks event types, session id, asset ids and durations.
 * tearDown stops tracking again before stopping the server.
 */
package evnotra.service.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import evnotra.stubs.HeartbeatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The video heartbeat, driven through AdobeSession as the video player drives it. */
@RunWith(RobolectricTestRunner.class)
public class AdobeSessionTest {
    private HeartbeatServer server;
    private AdobeSession session;

    @Before
    public void setUp() throws Exception {
        server = new HeartbeatServer();
        session = new AdobeSession(RuntimeEnvironment.getApplication(), server.url(), "j2", "account", "channel");
        // Media id ext-42 with length 600; every main-content call carries this asset id.
        session.setMediaInfo("ext-42", "A Title", 600, 0);
    }

    @After
    public void tearDown() {
        session.stopTracking();
        server.stop();
    }

    /**
     * Collects one parameter from each call in call order, with null where a call lacks it.
     */
    private static List<String> values(List<Map<String, String>> calls, String key) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> call : calls) {
            values.add(call.get(key));
        }
        return values;
    }

    @Test
    public void sessionOpenAndCloseReachTheCollector() throws Exception {
        session.startTracking();
        session.play();
        session.stopTracking();

        List<Map<String, String>> calls = server.awaitCalls(3);
        assertEquals(List.of("start", "play", "complete"), values(calls, "s:event:type"));
        assertEquals(1, new HashSet<>(values(calls, "s:event:sid")).size());
        assertEquals(List.of("ext-42", "ext-42", "ext-42"), values(calls, "s:asset:id"));
    }

    @Test
    public void pauseAndResumeCloseWithDurations() throws Exception {
        session.startTracking();
        // Waiting for the start call first means the sleeps that follow fall after the session has
        // opened.
        server.awaitCalls(1); // the session is open: later calls are timed as they come
        Thread.sleep(60);
        session.pause();
        Thread.sleep(60);
        session.play();
        Thread.sleep(60);
        session.stopTracking();

        List<Map<String, String>> calls = server.awaitCalls(4);
        assertEquals(List.of("start", "play", "pause", "complete"), values(calls, "s:event:type"));
        // Durations are read from l:event:duration and checked only against lower bounds below the
        // 60 ms sleeps' totals, since sleeps can run long.
        assertTrue(Long.parseLong(calls.get(1).get("l:event:duration")) >= 100);
        assertTrue(Long.parseLong(calls.get(2).get("l:event:duration")) >= 50);
    }

    @Test
    public void tenSecondsOfPlaybackSendAQuantumReport() throws Exception {
        session.startTracking();
        // The clock runs once the video load (on its own thread) has let the play through.
        List<Map<String, String>> calls = List.of();
        // Advances the shadow clock one second per round, for up to 200 rounds, idling every
        // looper so timers fire, and polls the recorded calls until an active call appears.
        for (int s = 0; s < 200 && !values(calls, "s:event:type").contains("active"); s++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            Thread.sleep(50);
            // awaitCalls(0) returns what has been recorded so far without waiting for more.
            calls = server.awaitCalls(0);
        }
        assertEquals(List.of("start", "play", "active"), values(calls, "s:event:type"));
    }

    @Test
    public void adItemsGoOnAnAdChannel() throws Exception {
        session.startTracking();
        // The ad is described before adStarted, so the ad calls carry ad-7 and the ad asset type.
        session.setAdPlayerInfo(0, 1);
        session.setVideoInfo("ad-7", 0, "An Ad", "1.0", 15);
        session.adStarted();
        session.adEnded();
        session.stopTracking();

        List<Map<String, String>> calls = server.awaitCalls(5);
        assertEquals(List.of("start", "play", "start", "complete", "complete"), values(calls, "s:event:type"));
        // The ad's start and complete fall between the main content's play and its final complete.
        assertEquals(List.of("main", "main", "ad", "ad", "main"), values(calls, "s:asset:type"));
        assertEquals("ad-7", calls.get(2).get("s:asset:id"));
    }
}
