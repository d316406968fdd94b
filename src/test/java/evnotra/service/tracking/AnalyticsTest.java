package evnotra.service.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import evnotra.common.SPManager;
import evnotra.contract.model.ContentItem2;
import evnotra.model.entity.ContentItem;
import evnotra.service.BackendTest;
import evnotra.service.analytics.ShadowAdobeAnalytics;
import evnotra.service.player.PlayerListener;
import evnotra.service.player.VideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Page and action tracking, observed at the measurement SDK. */
@Config(shadows = ShadowAdobeAnalytics.class)
public class AnalyticsTest extends BackendTest {

    private ActivityController<Activity> screen;

    @Before
    public void resumeScreen() {
        screen = Robolectric.buildActivity(Activity.class).setup();
        Analytics.getInstance();
        Analytics.clearState();
        ShadowAdobeAnalytics.calls.clear();
    }

    private static List<Object> names() {
        List<Object> names = new ArrayList<>();
        for (Object[] call : ShadowAdobeAnalytics.calls) {
            names.add(call[1]);
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(int i) {
        return (Map<String, Object>) ShadowAdobeAnalytics.calls.get(i)[2];
    }

    private static void showCard(String group, String category, String title) {
        Analytics.setCategory(group);
        Analytics.setSubCategory(category);
        Analytics.setPageName(title);
        Analytics.trackPageView();
    }

    @Test
    public void pageViewsReachTheSdkOnlyWhileTheScreenIsResumed() {
        showCard("Movies", "Drama", "The Long Road");
        screen.pause();
        Analytics.clearState();
        showCard("Movies", "Drama", "The Long Road");

        assertEquals(List.of("The Long Road"), names());
    }

    @Test
    public void contentCardPageViewIsSentOnce() {
        showCard("Movies", "Drama", "The Long Road");
        showCard("Movies", "Drama", "The Long Road");

        assertEquals(List.of("The Long Road"), names());
        assertEquals("state", ShadowAdobeAnalytics.calls.get(0)[0]);
        Map<String, Object> data = data(0);
        assertEquals("Movies|Drama|The Long Road", data.get("channel"));
        assertEquals("Movies", data.get("siteCategory"));
        assertEquals("Drama", data.get("siteSubCategory"));
        assertEquals("Not Logged-In", data.get("login"));
        assertEquals("Android", data.get("device"));
        assertEquals("MOBILE", data.get("platform"));
    }

    @Test
    public void playerErrorIsSentAsAnAction() {
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        player.eventReporter = event -> { };
        PlayerListener listener = ReflectionHelpers.callConstructor(PlayerListener.class, ClassParameter.from(VideoPlayer.class, player));
        listener.onError(null, 1, -1004);

        assertEquals(List.of("VideoError"), names());
        assertEquals("action", ShadowAdobeAnalytics.calls.get(0)[0]);
        assertEquals("An IO error had been occured.", data(0).get("videoError"));
    }

    @Test
    public void declaredActionsAreSentUnderTheirNames() throws Exception {
        ContentItem2 episode = ApiClient.parse(new String(Files.readAllBytes(Paths.get("stubs/data/content/e1.json")), "UTF-8"), ContentItem.class);
        Analytics.setCategory("Series");
        Analytics.trackRegistration();
        Analytics.trackSignIn();
        Analytics.trackPlayVideo("Detail", episode);
        Analytics.getInstance().trackBannerImpression("banner-1");
        Analytics.queueError("No network");
        Analytics.flushErrors();
        Analytics.incrementVisitNumber();

        assertEquals(List.of("Registration", "SignIn", "PlayVideo", "ADBannerShow", "RequirementsError"), names());
        assertEquals("Harbour Lights | Season: 1 | Episode: 1", data(2).get("hier1"));
        assertEquals("00:02:00", data(2).get("a.media.length"));
        assertEquals("No network", data(4).get("requirementsError"));
        assertTrue(SPManager.getInt("cinemaxgo.visitnumber", 0) >= 1);
    }
}
