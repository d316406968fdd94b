/*
 * Checks that page views and actions reach the measurement SDK by reading back
 * ShadowAdobeAnalytics.calls, where each recorded call holds the kind ("state" or "action") at
 * index 0, the page or action name at index 1 and the data map at index 2. Each test starts with a
 * resumed plain Activity, reset Analytics state and an empty call list, so names() and data(i) see
 * only what that test sent. Most tests drive the static Analytics methods directly. The content
 * screen's rail and a PlayerListener also report on their own.
 */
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
import evnotra.view.activity.ContentActivity;
import evnotra.view.category.mobil.MobilDetailRail;

import la.cinemax.cinemaxgo.R;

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
        // A resumed activity comes first because page views reach the SDK only while a screen is
        // resumed, as the first test shows.
        screen = Robolectric.buildActivity(Activity.class).setup();
        // The singleton is touched before its state is reset, so nothing an earlier test left
        // behind carries over.
        Analytics.getInstance();
        Analytics.clearState();
        // Emptied last, so index 0 in every test is that test's own first call.
        ShadowAdobeAnalytics.calls.clear();
    }

    /**
     * Keeps the order in which calls were sent and keeps duplicates, so a page view sent twice
     * would show up twice here.
     */
    private static List<Object> names() {
        List<Object> names = new ArrayList<>();
        for (Object[] call : ShadowAdobeAnalytics.calls) {
            names.add(call[1]);
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(int i) {
        // Unchecked cast of the data map. It throws IndexOutOfBoundsException when fewer than i +
        // 1 calls were recorded.
        return (Map<String, Object>) ShadowAdobeAnalytics.calls.get(i)[2];
    }

    @Test
    public void pageViewsReachTheSdkOnlyWhileTheScreenIsResumed() {
        Analytics.setPageName("The Long Road");
        Analytics.trackPageView();
        // After pause and clearState the second trackPageView reaches nothing, so the list below
        // holds only the first call's name.
        screen.pause();
        Analytics.clearState();
        Analytics.trackPageView();

        assertEquals(List.of("The Long Road"), names());
    }

    @Test
    public void contentCardPageViewIsSentOnceUnderItsCatalogueGroup() throws Exception {
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class).setup().get();
        MobilDetailRail rail = content.findViewById(R.id.content_rail);
        // Filling the rail's three cards sends one page view per card, in rail order.
        waitFor(() -> rail.getChildCount() == 3);
        Analytics.trackPageView(); // the last card's page view again

        // Three names and not four: the repeated page view of the last card was not recorded
        // again.
        assertEquals(List.of("The Long Road", "Harbour Lights", "Evening News"), names());
        assertEquals("state", ShadowAdobeAnalytics.calls.get(0)[0]);
        Map<String, Object> data = data(0);
        // The channel joins category, subcategory and title with "|", and the first two are also
        // sent as separate keys.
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
        // A no-op reporter, so the only observable effect of the error is the analytics call.
        player.eventReporter = event -> { };
        // The listener is built through reflection with the player as its one constructor
        // argument.
        PlayerListener listener = ReflectionHelpers.callConstructor(PlayerListener.class, ClassParameter.from(VideoPlayer.class, player));
        // The extra -1004 selects the IO-error text that is checked below.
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
        // The PlayVideo data builds hier1 from series, season and episode. The media length is
        // formatted as hh:mm:ss, so 120 s gives "00:02:00".
        Analytics.trackPlayVideo("Detail", episode);
        Analytics.getInstance().trackBannerImpression("banner-1");
        // A queued error is only sent at flushErrors, as the fifth call "RequirementsError".
        Analytics.queueError("No network");
        Analytics.flushErrors();
        // This sends no SDK call (five names in all) but stores a count. The check is ">= 1"
        // because a count from earlier runs may remain.
        Analytics.incrementVisitNumber();

        assertEquals(List.of("Registration", "SignIn", "PlayVideo", "ADBannerShow", "RequirementsError"), names());
        assertEquals("Harbour Lights | Season: 1 | Episode: 1", data(2).get("hier1"));
        assertEquals("00:02:00", data(2).get("a.media.length"));
        assertEquals("No network", data(4).get("requirementsError"));
        assertTrue(SPManager.getInt("cinemaxgo.visitnumber", 0) >= 1);
    }
}
