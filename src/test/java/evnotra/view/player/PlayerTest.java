/*
 * Opens PlayerActivity with the intent a content card starts and checks what reaches the outside
 * world. It looks at the backend's recorded request bodies, the heartbeat server's calls, SDK
 * shadows and the player controls. Each test gets its own BackendServer and HeartbeatServer, signs
 * in and resets static SDK and cast state; close() tears them down again. open builds the screen,
 * surface delivers SurfaceHolder callbacks, play combines the two and waits for preparation, and
 * the clock is moved with idle. Purchases are enabled per customer with entitle, and
 * purchaseExtras add ad, stream or interactivity data to a title's purchase answer.
 */
package evnotra.view.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.conviva.ConvivaContentInfo;
import com.conviva.LivePass;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lantalia.mediaplayer.Configuration;

import de.greenrobot.event.EventBus;

import evnotra.backend.BackendServer;
import evnotra.service.BackendTest;
import evnotra.common.ActivityTracker;
import evnotra.common.AppEvent;
import evnotra.common.FileUtils;
import evnotra.model.entity.ContentItem;
import evnotra.model.entity.DownloadedContent;
import evnotra.model.events.CastContentChangedEvent;
import evnotra.model.events.CastVolumeChangedEvent;
import evnotra.model.events.ChromecastStateChangedEvent;
import evnotra.player.PlayerViewModel;
import evnotra.service.ServiceContext;
import evnotra.service.TranslationService;
import evnotra.service.chromecast.CastDevice;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.service.player.VideoPlayer;
import evnotra.service.player.analytics.AnalyticsHub;
import evnotra.service.tracking.ProgressService;
import evnotra.stubs.HeartbeatServer;
import evnotra.view.AppBackend;
import evnotra.view.activity.PlayerActivity;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import la.cinemax.cinemaxgo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import evnotra.service.analytics.ShadowAdobeAnalytics;
import stubs.media.NativePlayerShadow;

/**
 * P1-P21: the player screen opened with the intent the content screen's card starts, through
 * VideoPlayer, PlayerListener and the SDK stand-in, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * One mapper reads backend JSON and builds the purchase extras.
     */
    static final ObjectMapper JSON = new ObjectMapper();
    /**
     * A new server for each test, unlike AppBackend's shared one, so entitlements and recorded
     * bodies don't leak between tests.
     */
    BackendServer server;
    HeartbeatServer heartbeat;
    ActivityController<PlayerActivity> controller;
    PlayerActivity screen;
    PlayerViewModel vm;
    PlayerControlsView controls;
    EventBus bus;

    @Before
    public void signIn() throws Exception {
        // The device id is set before any player code can read it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // the SDK's load state outlives a test: each starts from a library the app has not set up yet
        ReflectionHelpers.setStaticField(com.lantalia.playready.LibraryLoader.class, "mLibLoaded", com.lantalia.playready.LibraryLoader.NOT_LOADED);
        ReflectionHelpers.setStaticField(com.lantalia.playready.Agent.class, "mSetupCalled", false);
        // Started on a free port from the same stubs/data as the app's backend.
        server = new BackendServer(new File("stubs/data"), 0).start();
        heartbeat = new HeartbeatServer();
        // Heartbeat calls go to the local HeartbeatServer, so the transport test can read them.
        server.heartbeatUrl = heartbeat.url();
        BackendTest.signIn(server);
        bus = ServiceContext.getInstance().eventBus;
        // Cleared so no tracker from an earlier test is reused.
        AnalyticsHub.getInstance().adobeTracker = null;
    }

    @After
    public void close() {
        // The controller is null when no screen was opened or when a test destroyed it itself and
        // cleared the field.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The static cast device would otherwise put later tests into casting mode.
        CastDevice.found = null;
        server.stop();
        heartbeat.stop();
    }

    /** What the content screen's card of the title starts (MobilDetailRail.playContent). */
    Intent intent(String id) throws Exception {
        return PlayerActivity.intentFor(RuntimeEnvironment.getApplication(), item(id));
    }

    ContentItem item(String id) throws Exception {
        // The item is fetched over HTTP from the backend's /content/<id>.
        return JSON.readValue(new URL(server.url() + "/content/" + id), ContentItem.class);
    }

    void open(Intent intent) {
        // setup runs create, start and resume.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        screen = controller.get();
        vm = screen.viewModel;
        controls = screen.findViewById(R.id.player_controls);
    }

    /** Opens the title and creates the player's surface; returns once the player was prepared. */
    void play(Intent intent) throws Exception {
        open(intent);
        // Creating the surface starts preparation. A positive seek bar maximum means the duration
        // is known.
        surface((holder, callback) -> callback.surfaceCreated(holder));
        AppBackend.await(() -> controls.seekBar.getMax() > 0);
    }

    /** Waits for the player's SurfaceView and tells its callbacks. */
    void surface(java.util.function.BiConsumer<SurfaceHolder, SurfaceHolder.Callback> call) throws Exception {
        ViewGroup container = screen.findViewById(R.id.player_surface_container);
        AppBackend.await(() -> container.getChildCount() > 0);
        // Uses the player's newest SurfaceView. Callbacks are copied first, so a callback that
        // registers or removes one during the loop does not break the iteration.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) container.getChildAt(container.getChildCount() - 1)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            call.accept(holder, callback);
        }
    }

    static void idle(int seconds) {
        // Moves the main looper clock by whole seconds, running every task that falls due. idle(0)
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The "Event" of each tracking report posted to the path. */
    List<String> events(String path) throws Exception {
        List<String> out = new ArrayList<>();
        for (String body : server.bodies(path)) {
            // A body without "Event" gives an empty string rather than failing.
            out.add(JSON.readTree(body).path("Event").asText());
        }
        return out;
    }

    /**
     * Sorts in place and returns the same list, since reports from different threads arrive in no
     * fixed order.
     */
    static List<String> sorted(List<String> list) {
        java.util.Collections.sort(list);
        return list;
    }

    /** The position of the n-th bookmark the server received (from 1). */
    int bookmark(int n) throws Exception {
        // n counts from 1, so bookmark(1) waits for at least one body and reads index 0.
        AppBackend.await(() -> server.bodies("/position").size() >= n);
        return JSON.readTree(server.bodies("/position").get(n - 1)).path("Position").asInt();
    }

    String dialogText() {
        // Looked up on the current activity, because the player screen may already be finishing.
        DialogFragment dialog = (DialogFragment) ActivityTracker.getCurrentActivity().getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog");
        // Fails with ClassCastException unless the dialog is a platform AlertDialog.
        return shadowOf((android.app.AlertDialog) dialog.getDialog()).getMessage().toString();
    }

    /** P1 local, P2, P8, P9, P12, P14, P15, P20: an entitled title from its start, in a Hungarian app. */
    @Test
    @Config(qualifiers = "hu", shadows = ShadowAdobeAnalytics.class)
    public void anEntitledTitlePlaysWithAudioSubtitlesDisclaimerAndReports() throws Exception {
        // Entitling customer c1 lets the purchase succeed.
        server.entitle("c1");
        open(intent("m1"));
        // The controller and bus registration exist right after setup, before any surface.
        assertNotNull(vm.mediaPlayerController);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.player_interactivity).getVisibility());
        assertTrue(bus.isRegistered(vm));
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // The volume bar mirrors STREAM_MUSIC's maximum and current level.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), controls.volumeBar.getMax());
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), controls.volumeBar.getProgress());
        View disclaimer = screen.findViewById(R.id.player_disclaimer);
        AppBackend.await(() -> disclaimer.getVisibility() == View.VISIBLE);
        // The purchase request carries the title id.
        assertEquals("m1", JSON.readTree(server.bodies("/purchase").get(0)).path("ContentId").asText());

        surface((holder, callback) -> callback.surfaceCreated(holder));
        // 180 is the title's length in seconds, the unit of the seek bar.
        AppBackend.await(() -> controls.seekBar.getMax() == 180);
        // The DRM licence settings point at the local backend and carry the customer id.
        assertEquals(server.url() + "/license", Configuration.getInstance().get("LICACQ_SERVER_URL"));
        assertTrue(Configuration.getInstance().get("LICACQ_CUSTOM_DATA").contains("<CustomerId>c1</CustomerId>"));
        // the disclaimer holds playback at its start, then goes after 5 s
        assertFalse(controls.playing);
        // Four reports are expected. They are sorted because their order is not fixed.
        AppBackend.await(() -> events("/events").size() == 4);
        assertEquals(Arrays.asList("BUFFERING", "INIT", "PAUSE", "PLAY"), sorted(events("/events")));
        // The first bookmark is at position 0.
        assertEquals(0, bookmark(1));
        AppBackend.await(() -> server.bodies("/buffer").size() == 1);
        // The disclaimer image must be drawn before the clock moves, or the 5 s would start later.
        AppBackend.await(() -> ((android.widget.ImageView) disclaimer).getDrawable() != null);
        idle(5);
        assertEquals(View.GONE, disclaimer.getVisibility());
        assertTrue(controls.playing);
        // Playback resuming after the disclaimer sends a second PLAY.
        AppBackend.await(() -> events("/events").size() == 5);
        assertEquals(2, events("/events").stream().filter("PLAY"::equals).count());

        // audio: the app-language track of the playlist's renditions
        assertEquals(Arrays.asList("Original", "Hungarian"), vm.audioLabels);
        // Index 1 is Hungarian because the app runs with the hu qualifier.
        assertEquals(1, vm.currentAudioIndex);
        List<Integer> selected = ((NativePlayerShadow) Shadow.extract(vm.mediaPlayerController.mediaPlayer)).selectedTracks;
        // The last track the native player selected is 2 for audio label index 1.
        assertEquals(Integer.valueOf(2), selected.get(selected.size() - 1));
        assertEquals("Hungarian", controls.audio.getText().toString());
        ShadowAdobeAnalytics.calls.clear();
        // Choosing the original track sends a VideoLanguage action with "eng".
        vm.selectAudioTrack(0);
        assertEquals("VideoLanguage", ShadowAdobeAnalytics.calls.get(0)[1]);
        assertEquals("eng", ((Map<?, ?>) ShadowAdobeAnalytics.calls.get(0)[2]).get("videoLanguage"));

        // subtitles: chosen by label, each cue shown at its time as the position comes each second
        assertEquals(Arrays.asList("Off", "Hungarian"), vm.subtitleLabels);
        // The first subtitle track holds two cues.
        assertEquals(2, vm.subtitleController.subtitles.get(0).getSubtitleItems().size());
        vm.selectSubtitle(1);
        // The control shows the language code, not the label.
        assertEquals("hun", controls.subtitle.getText().toString());
        // the two choices made here reach the page-event log, once each
        AppBackend.await(() -> server.bodies("/page-events").size() == 2);
        assertTrue(server.bodies("/page-events").get(0).contains("ChangeAudioLang"));
        assertTrue(server.bodies("/page-events").get(1).contains("ChangeSubtitleLang"));
        SubtitleView line = screen.findViewById(R.id.player_subtitle);
        // A seek to 2 s plus one second of clock gives progress 2 ± 1 and the first cue.
        vm.seekTo(2);
        idle(1);
        assertEquals(2, controls.seekBar.getProgress(), 1);
        assertEquals("Jó estét.", line.getText().toString());
        vm.seekTo(6);
        idle(0);
        assertEquals("Indulunk.", line.getText().toString());
        // Four seconds later the position is past the cue's end, so the line is empty.
        idle(4);
        assertEquals("", line.getText().toString());
        vm.seekTo(2);
        idle(0);
        // Choosing "Off" clears the line at once.
        vm.selectSubtitle(0);
        assertEquals("", line.getText().toString());

        // QoS: one Conviva session with the title's tags
        ConvivaContentInfo info = LivePass.sessions.get(vm.mediaPlayerController.convivaSessionId).contentInfo;
        assertEquals("The Long Road", info.assetName);
        assertEquals("Local Cable", info.tags.get("Operator"));
        assertEquals("127.0.0.1", info.tags.get("ServerHostName"));
        assertEquals("c1", info.viewerId);
    }

    /** P6, P7, P13, P14, P15 heartbeat, P21: transport, volume, credit roll and messages, completion, connection loss and teardown. */
    @Test
    public void transportCreditRollAndTeardown() throws Exception {
        server.entitle("c1");
        play(intent("m1"));
        // Five seconds take playback past the disclaimer.
        idle(5);
        vm.seekTo(30);
        idle(1);
        assertEquals(30, controls.seekBar.getProgress(), 1);
        AppBackend.await(() -> events("/events").contains("SEEK_COMPLETED"));
        // start() while playing leaves playback paused here, and the pause posts the second
        // bookmark at 30 ± 1.
        vm.start();
        assertFalse(controls.playing);
        assertEquals(30, bookmark(2), 1);
        // reset resumes playback.
        vm.reset();
        assertTrue(controls.playing);
        vm.rewind();
        idle(1);
        // Rewinding from about 30 lands at 0, and fast-forwarding from 0 lands at 100.
        assertEquals(0, controls.seekBar.getProgress(), 1);
        vm.fastForward();
        idle(1);
        assertEquals(100, controls.seekBar.getProgress(), 1);
        // Waits until exactly two SEEK_STARTED reports have arrived.
        vm.fastForward(); // past the end: ignored
        AppBackend.await(() -> events("/events").stream().filter("SEEK_STARTED"::equals).count() == 2);

        // The volume goes to STREAM_MUSIC and the bar follows it.
        vm.setVolume(3);
        assertEquals(3, ((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(3, controls.volumeBar.getProgress());

        // A lost connection pauses playback, and reset resumes it.
        bus.post(AppEvent.ConnectionLost);
        assertFalse(controls.playing);
        vm.reset();

        // the credit roll 30 s before the end, then the title's instant messages
        vm.seekTo(150);
        // 150 s is 30 s before the 180 s end, where the credit-roll text shows.
        idle(1);
        assertEquals(TranslationService.getInstance().translate("CREDIT_ROLL"), controls.message.getText().toString());
        AppBackend.await(() -> controls.message.getText().toString().startsWith("Up next: Harbour Lights"));
        // 31 s more runs past 180, so COMPLETED is reported and the screen finishes.
        idle(31);
        AppBackend.await(() -> events("/events").contains("COMPLETED"));
        assertTrue(screen.isFinishing());

        // Bus registration follows pause and resume.
        controller.pause();
        assertFalse(bus.isRegistered(vm));
        controller.resume();
        assertTrue(bus.isRegistered(vm));
        // Destroying the surface releases the media player, reports STOP and posts a fourth
        // bookmark at the end (180). Stored progress becomes 100.
        surface((holder, callback) -> callback.surfaceDestroyed(holder));
        assertNull(vm.mediaPlayerController.mediaPlayer);
        AppBackend.await(() -> events("/events").contains("STOP"));
        assertEquals(180, bookmark(4));
        assertEquals(Integer.valueOf(100), ProgressService.getInstance().getProgress("m1"));
        // The test destroys the screen itself and clears the field, so close() does not destroy it
        // twice.
        controller.pause().stop().destroy();
        controller = null;
        assertFalse(bus.isRegistered(vm));

        List<String> types = new ArrayList<>();
        // Returning null keeps await polling until the heartbeat calls end with "complete".
        List<Map<String, String>> calls = AppBackend.await(() -> {
            List<Map<String, String>> all = heartbeat.awaitCalls(0);
            return all.isEmpty() || !"complete".equals(all.get(all.size() - 1).get("s:event:type")) ? null : all;
        });
        calls.forEach(call -> types.add(call.get("s:event:type")));
        assertEquals("start", types.get(0));
        // The heartbeat asset id is the title id with the prefix "ext-".
        assertEquals("ext-m1", calls.get(0).get("s:asset:id"));
        assertTrue(types.containsAll(Arrays.asList("play", "pause")));
        assertEquals("complete", types.get(types.size() - 1));
    }

    /** The purchase check stays in force: without entitlement the server's refusal shows and the player closes. */
    @Test
    public void aTitleTheCustomerMayNotPlayShowsTheRefusalAndCloses() throws Exception {
        // Without entitle the purchase is refused and the screen finishes.
        open(intent("m1"));
        AppBackend.await(() -> screen.isFinishing());
        // Two seconds let the refusal dialog show on the current activity.
        idle(2);
        assertTrue(dialogText().startsWith("NOT_ENTITLED"));
        assertTrue(server.bodies("/events").isEmpty());
    }

    /** P3: a trailer plays from its playback info, without a purchase. */
    @Test
    public void aTrailerPlaysWithoutAPurchase() throws Exception {
        // The trailer extra makes the player use the trailer playlist.
        play(intent("m1").putExtra(PlayerActivity.EXTRA_TRAILER, true));
        assertEquals(server.url() + "/trailers/m1.m3u8", ReflectionHelpers.getField(vm.mediaPlayerController, "contentUrl"));
        // The trailer is 30 s long, and no purchase was sent for it.
        assertEquals(30, controls.seekBar.getMax());
        assertTrue(server.bodies("/purchase").isEmpty());
        AppBackend.await(() -> events("/events").size() > 0);
        // The first playback report is flagged as a trailer.
        assertTrue(JSON.readTree(server.bodies("/events").get(0)).path("IsTrailer").asBoolean());
    }

    /** P4: a downloaded title without a usable stored licence shows the no-DRM error and closes. */
    @Test
    public void aDownloadedTitleWithoutALicenceShowsTheNoDrmError() throws Exception {
        // Writes a one-segment, 60 s local playlist with a DRM key line into the download folder.
        File dir = FileUtils.getDirectory(RuntimeEnvironment.getApplication(), "download");
        dir.mkdirs();
        Files.write(new File(dir, "m1.m3u8").toPath(), ("#EXTM3U\n#EXT-X-KEY:METHOD=SAMPLE-AES,KEYFORMAT=\"com.microsoft.playready\","
                + "URI=\"data:text/plain;base64,PFdSTUhFQURFUi8+\"\n#EXTINF:60.0,\nseg.ts\n").getBytes());
        ContentItem item = item("m1");
        // The download record points the item at that playlist file.
        item.setDownloadItem(JSON.readValue("{\"Id\": \"d1\", \"FileName\": \"m1.m3u8\"}", DownloadedContent.class));
        open(PlayerActivity.intentFor(RuntimeEnvironment.getApplication(), item));
        surface((holder, callback) -> callback.surfaceCreated(holder));
        // The screen is already finishing once the surface exists. Two seconds later the no-DRM
        // text shows, and no purchase was made.
        assertTrue(screen.isFinishing());
        idle(2);
        assertEquals("This title cannot be played on this device", dialogText());
        assertTrue(server.bodies("/purchase").isEmpty());
    }

    /** P5: a live programme is bought for its session and plays from the live edge, reported with the session. */
    @Test
    public void aLiveProgrammePlaysForItsSession() throws Exception {
        server.entitle("c1");
        // The offline extra and the session id go with the live title.
        play(intent("l1").putExtra(PlayerActivity.EXTRA_OFFLINE, true).putExtra(PlayerActivity.EXTRA_SESSION_ID, "live-7"));
        // The live purchase carries the session id.
        assertEquals("live-7", JSON.readTree(server.bodies("/live-purchase").get(0)).path("SessionId").asText());
        assertTrue((Boolean) ReflectionHelpers.getField(vm.mediaPlayerController, "isLive"));
        // Three live reports with no PAUSE, since no disclaimer holds playback. Nothing goes to
        // the on-demand /events path.
        AppBackend.await(() -> events("/live-events").size() == 3);
        assertEquals(Arrays.asList("BUFFERING", "INIT", "PLAY"), sorted(events("/live-events")));
        assertEquals("live-7", JSON.readTree(server.bodies("/live-events").get(0)).path("SessionId").asText());
        assertEquals(View.GONE, screen.findViewById(R.id.player_disclaimer).getVisibility());
        assertTrue(server.bodies("/events").isEmpty());
    }

    /** P1 cast, P7 cast, P10: casting while a device plays, then back to this device where the cast stopped. */
    @Test
    public void aTitleIsCastAndComesBackToThisDevice() throws Exception {
        server.entitle("c1");
        // Set before opening, so the player opens in casting mode.
        CastDevice.found = new CastDevice();
        // 180000 ms matches the 180 s seek bar maximum awaited below.
        CastDevice.found.durationMs = 180000;
        open(intent("m1"));
        assertTrue(vm.castingMode);
        assertEquals(View.GONE, screen.findViewById(R.id.player_interactivity).getVisibility());
        // In casting mode the volume bar runs from 0 to 100.
        assertEquals(100, controls.volumeBar.getMax());
        AppBackend.await(() -> CastDevice.found.media != null);
        // The media loaded on the device names the title and is not a trailer.
        assertEquals("m1", CastDevice.found.media.getString("content_id"));
        assertFalse(CastDevice.found.media.getBoolean("isTrailer"));
        bus.post(new ChromecastStateChangedEvent()); // the receiver reports that it plays
        AppBackend.await(() -> controls.playing && controls.seekBar.getMax() == 180);
        assertEquals(View.VISIBLE, controls.castState.getVisibility());
        // A device volume of 0.5 shows as 50 on the bar.
        bus.post(new CastVolumeChangedEvent(0.5, false));
        idle(0);
        assertEquals(50, controls.volumeBar.getProgress());
        // 30 on the bar sets the device volume to 0.3.
        vm.setVolume(30);
        assertEquals(0.3, CastDevice.found.volume, 0.001);
        AppBackend.await(() -> vm.getCurrentItem().getTrackPosition() >= 20);

        int castPosition = vm.getCurrentItem().getTrackPosition();
        // Setting the device state to 1 and posting a change ends casting mode.
        CastDevice.found.state = 1;
        bus.post(new ChromecastStateChangedEvent());
        assertFalse(vm.castingMode);
        // The bookmark is 5 s before the cast position. A cast at 30 gives 25.
        assertEquals(castPosition - 5, bookmark(1));
        surface((holder, callback) -> callback.surfaceCreated(holder));
        AppBackend.await(() -> controls.playing);
        idle(1);
        // Local playback resumes near the cast position, within 2 s.
        assertEquals(castPosition, controls.seekBar.getProgress(), 2);
    }

    /** Casting that drops back to this device before the next title's purchase answer has come. */
    @Test
    public void theCastDropsBeforeTheNextTitlesPurchaseAnswer() throws Exception {
        server.entitle("c1");
        CastDevice.found = new CastDevice();
        open(intent("m1"));
        AppBackend.await(() -> CastDevice.found.media != null);
        ChromecastManager.getInstance().content = item("e1");
        bus.post(new CastContentChangedEvent()); // a new purchase is asked for
        // The cast drops while the purchase for e1 is still pending. Casting mode ends anyway,
        // without waiting for the answer.
        CastDevice.found.state = 1;
        bus.post(new ChromecastStateChangedEvent());
        assertFalse(vm.castingMode);
    }

    /** P11: advertisements at their positions, a seek stopping at the next one, and the post-roll at the end. */
    @Test
    public void advertisementsShowAtTheirPositions() throws Exception {
        server.entitle("c1");
        ObjectNode extras = JSON.createObjectNode();
        // Segment positions are in ms: 0–2 s, 30–33 s and 119–122 s. The active index counts from
        // 1, and -1 means no advertisement.
        extras.putArray("AdvertisementSegments").add(segment(0, 2000)).add(segment(30000, 33000)).add(segment(119000, 122000));
        server.purchaseExtras.put("e1", extras);
        open(intent("e1"));
        // The advertisement text shows before any surface exists.
        AppBackend.await(() -> controls.message.getVisibility() == View.VISIBLE);
        assertEquals(TranslationService.getInstance().translate("ADVERTISEMENT"), controls.message.getText().toString());
        surface((holder, callback) -> callback.surfaceCreated(holder));
        AppBackend.await(() -> controls.getActiveAdvertisementIndex() == 1);
        // After 2 s the first advertisement is over and playback goes on.
        idle(2);
        assertEquals(-1, controls.getActiveAdvertisementIndex());
        assertTrue(controls.playing);
        idle(3);
        // A seek to 60 stops at 30, the start of the second advertisement.
        vm.seekTo(60);
        idle(1);
        assertEquals(30, controls.seekBar.getProgress(), 1);
        assertEquals(2, controls.getActiveAdvertisementIndex());
        idle(3);
        // A seek to 118 and 3 s of clock reach the third advertisement. The screen finishes only
        // after a further 3 s.
        vm.seekTo(118);
        idle(3);
        assertEquals(3, controls.getActiveAdvertisementIndex());
        assertFalse(screen.isFinishing());
        idle(3);
        assertTrue(screen.isFinishing());
    }

    static ObjectNode segment(int start, int end) {
        return JSON.createObjectNode().put("StartPosition", start).put("EndPosition", end);
    }

    /** P16: a stream the server does not have falls back to the secondary one; when both fail the error shows. */
    @Test
    public void aMissingStreamFallsBackToTheSecondaryOne() throws Exception {
        server.entitle("c1");
        // The primary stream is missing and the secondary one is the title's working playlist.
        ObjectNode extras = JSON.createObjectNode().put("MediaUrl", server.url() + "/media/gone.m3u8").put("SecondaryMediaUrl", server.url() + "/media/m1.m3u8");
        server.purchaseExtras.put("m1", extras);
        play(intent("m1"));
        // Fallback playback gives the full 180 s with no error message.
        assertEquals(180, controls.seekBar.getMax());
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, controls.message.getVisibility());
        controller.pause().stop().destroy();

        // The node was already handed to the server, and the second purchase answer carries this
        // change.
        extras.put("SecondaryMediaUrl", server.url() + "/media/gone-too.m3u8");
        open(intent("m1"));
        surface((holder, callback) -> callback.surfaceCreated(holder));
        AppBackend.await(() -> controls.message.getVisibility() == View.VISIBLE);
        // With both streams missing, the load error shows and nothing plays.
        assertEquals(TranslationService.getInstance().translate("ERROR_PLAYER_LOAD"), controls.message.getText().toString());
        assertFalse(controls.playing);
    }

    /** A player built on its context alone plays a title whose only stream is the fallback, with Conviva on. */
    @Test
    public void aPlayerOnItsContextPlaysTheFallbackStream() throws Exception {
        List<Integer> events = new ArrayList<>();
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        // Records the type of every reported event.
        player.eventReporter = event -> events.add(event.getType());
        player.contentItem = item("m1");
        ViewGroup container = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        // The player's SurfaceView is added to a plain FrameLayout.
        player.surfaceBinder = container::addView;
        player.start();
        player.prepare(null, server.url() + "/trailers/m1.m3u8", null, false, true, false, 0, null);
        // Surface creation is delivered directly to the player, with the holder of the surface it
        // added.
        player.surfaceCreated(shadowOf((SurfaceView) container.getChildAt(0)).getFakeSurfaceHolder());
        // Waits until an event of type 0 has been reported.
        AppBackend.await(() -> events.contains(0));
    }

    /** Protected content does not play on a rooted device. */
    @Test
    public void anEntitledTitleDoesNotPlayOnARootedDevice() throws Exception {
        // Sets Build.TAGS for this test.
        ShadowBuild.setTags("test-keys");
        server.entitle("c1");
        open(intent("m1"));
        surface((holder, callback) -> callback.surfaceCreated(holder));
        idle(2);
        assertEquals(0, vm.mediaPlayerController.mediaPlayer.getDuration()); // never prepared
        assertTrue(com.b.a.b_2.logged.get(com.b.a.b_2.logged.size() - 1) instanceof SecurityException);
    }

    /** P17, P18, P19: the episode's record, recommendations and rating; its sibling buttons; its interactivity. */
    @Test
    public void anEpisodeShowsItsDataSiblingsAndInteractivity() throws Exception {
        server.entitle("c1");
        ObjectNode extras = JSON.createObjectNode();
        // Of five elements given out of order, only three reach interactivityElements, and they
        // come out in ascending TimeFrom order.
        extras.putArray("InteractivityElements")
                .add(element(40, 1, 1, "/v.mp4")).add(element(10, 1, 1, "")).add(element(10, 2, 2, "/g.jpg")).add(element(20, 2, 1, "/v.mp4")).add(element(5, 3, 0, null));
        server.purchaseExtras.put("e1", extras);
        play(intent("e1"));
        AppBackend.await(() -> controls.rating.getVisibility() == View.VISIBLE && controls.title.getText().length() > 0);
        assertEquals("Low Tide", controls.title.getText().toString());
        assertEquals("Harbour Lights", vm.getCurrentItem().getParent().getName());
        List<String> recommended = new ArrayList<>();
        vm.getPlaylist().forEach(i -> recommended.add(i.getId()));
        // The playlist holds the recommendations in this order.
        assertEquals(Arrays.asList("l1", "m1", "s1"), recommended);
        assertNotNull(vm.getMetadata());
        // For this episode, previous is invisible and next is visible.
        assertEquals(View.INVISIBLE, controls.previous.getVisibility());
        assertEquals(View.VISIBLE, controls.next.getVisibility());
        List<Integer> times = new ArrayList<>();
        vm.interactivityElements.forEach(e -> times.add(e.getTimeFrom()));
        assertEquals(Arrays.asList(5, 10, 40), times);
    }

    static ObjectNode element(int from, int type, int assetType, String url) {
        // Each element carries one asset, and its URL may be empty or null.
        ObjectNode e = JSON.createObjectNode().put("TimeFrom", from).put("InteractivityType", type);
        e.putArray("Assets").addObject().put("ContentType", assetType).put("Url", url);
        return e;
    }
}
