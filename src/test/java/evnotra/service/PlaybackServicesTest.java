/*
 * Drives the playback-related services end to end against the running backend: content loading,
 * purchase and live purchase, trailer info, recommendations and rating, tracking and bookmarks,
 * watched progress, subtitles and instant messages. Most services answer through a listener or a
 * field set on the main thread, so each test sends a request and then waits with waitFor. The
 * helpers load an item through the ContentService singleton and replay the player's purchase
 * request, keeping the listener's status and response in fields. Purchases fail until
 * server.entitle has been called for the customer.
 */
package evnotra.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.TimeUtils;
import evnotra.common.enums.ApiRequestType;
import evnotra.common.enums.ContentEvent;
import evnotra.common.enums.MessageTrigger;
import evnotra.common.enums.PlaybackStatus;
import evnotra.common.enums.PurchaseStatus;
import evnotra.common.enums.TrackingEvent;
import evnotra.contract.callbacks2.PlayerController;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.OfflinePurchaseResponse;
import evnotra.contract.model.PlaybackDetails;
import evnotra.contract.model.Purchase;
import evnotra.contract.model.PurchaseResponse;
import evnotra.contract.model.SubtitleTrack;
import evnotra.model.entity.BufferTracking;
import evnotra.model.entity.ContentItem;
import evnotra.model.entity.DownloadedContent;
import evnotra.model.entity.PurchaseRequest;
import evnotra.presentation.item.detail.MobilDetailItemPresenter;
import evnotra.service.connection.SessionFactory;
import evnotra.service.player.PlaybackTracker;
import evnotra.service.subtitles.SubtitleLoader;
import evnotra.service.tracking.AnalyticsService;
import evnotra.service.tracking.ApiClient;
import evnotra.service.tracking.ConfigLocator;
import evnotra.service.tracking.ContentService;
import evnotra.service.tracking.InstantMessageService;
import evnotra.service.tracking.OfflinePurchaseService;
import evnotra.service.tracking.PlaybackInfoService;
import evnotra.service.tracking.ProgressService;
import evnotra.service.tracking.PurchaseService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PlaybackServicesTest extends BackendTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Set by the purchase listener, and reset to null before each purchase so that waitFor sees
     * only the new answer.
     */
    private PurchaseStatus status;
    private PurchaseResponse response;

    private ContentItem2 item(String id) throws Exception {
        // A recording proxy is installed as the listener. The content is cleared so that waitFor,
        // which stops on any non-null value, cannot return an item from an earlier load.
        ContentService.getInstance().listener = listener(new ArrayList<>());
        ContentService.getInstance().content = null;
        ContentService.getInstance().loadContent(server.url() + "/content/" + id, null);
        waitFor(() -> ContentService.getInstance().content != null);
        return ContentService.getInstance().content;
    }

    /** A player stand-in for the content service: records the content events it gets. */
    private static PlayerController listener(List<Object> events) {
        // A dynamic proxy implements PlayerController without writing every method: onContentEvent
        // records its first argument, and every call returns null.
        return (PlayerController) Proxy.newProxyInstance(PlayerController.class.getClassLoader(), new Class<?>[] {PlayerController.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onContentEvent")) {
                        events.add(args[0]);
                    }
                    return null;
                });
    }

    /** The purchase as the player builds it (PlayerViewModel.startPurchase). */
    private void purchase(ContentItem2 item) throws Exception {
        PurchaseService purchaseLoader = new PurchaseService();
        response = null;
        status = null;
        // The callback runs on the main looper that waitFor idles, so both fields are set before
        // the wait ends.
        purchaseLoader.listener = (s, r) -> {
            status = s;
            response = r;
        };
        purchaseLoader.content = item;
        purchaseLoader.contentId = item.getId();
        purchaseLoader.config = ConfigLocator.getInstance();
        PurchaseRequest request = new PurchaseRequest();
        request.setContentId(purchaseLoader.contentId);
        request.setCustomerId(purchaseLoader.config.getCustomer().getId());
        request.setOperatorId(purchaseLoader.config.getCustomer().getOperatorId());
        request.setUseInteractivity(item.isHasInteractivity());
        request.setFree(item.isAllowFreePreview());
        // The argument only matters when the customer has no current device; otherwise the stored
        // device's individualization is used, as CustomerTest shows.
        request.setIndividualization(purchaseLoader.config.getCustomer().getDevice("x").getIndividualization());
        purchaseLoader.request = ApiClient.post(request, purchaseLoader, ApiRequestType.Purchase);
        waitFor(() -> status != null);
    }

    @Test
    public void purchaseIsRefusedUntilTheCustomerIsEntitled() throws Exception {
        ContentItem2 movie = item("m1");
        purchase(movie);
        assertEquals(PurchaseStatus.FAILURE, status);
        assertTrue(response.getErrorMessage().startsWith("NOT_ENTITLED"));

        // Entitling c1, the customer the silent sign-in returns, lets the same request succeed.
        server.entitle("c1");
        purchase(movie);
        assertEquals(PurchaseStatus.SUCCESS, status);
        Purchase purchase = response.getPurchase();
        assertEquals(server.url() + "/media/m1.m3u8", purchase.getMediaUrl());
        // Index 1 names HUN, so the purchase lists at least two audio tracks in the server's
        // order.
        assertEquals("HUN", purchase.getAudioTracks().get(1).getName());
        // The start position is 0 because no bookmark has been saved for this item in this test.
        assertEquals(0f, purchase.getStartPosition(), 0f);
    }

    @Test
    public void trailerPlaybackInfo() throws Exception {
        PlaybackInfoService service = new PlaybackInfoService();
        // Element 0 holds the status and element 1 the details; the status doubles as the
        // completion flag.
        Object[] answer = new Object[2];
        service.setListener((s, details) -> {
            answer[0] = s;
            answer[1] = details;
        });
        service.setContent(item("m1"));
        service.load();
        waitFor(() -> answer[0] != null);
        assertEquals(PlaybackStatus.SUCCESS, answer[0]);
        assertEquals(server.url() + "/trailers/m1.m3u8", ((PlaybackDetails) answer[1]).getUrl());
    }

    @Test
    public void livePurchase() throws Exception {
        server.entitle("c1");
        OfflinePurchaseService service = new OfflinePurchaseService();
        Object[] answer = new Object[2];
        service.setListener((s, r) -> {
            answer[0] = s;
            answer[1] = r;
        });
        service.setSessionId("live-session");
        service.setContent(item("l1"));
        service.setContentId("l1");
        service.load();
        waitFor(() -> answer[0] != null);
        assertEquals(PurchaseStatus.SUCCESS, answer[0]);
        assertTrue(((OfflinePurchaseResponse) answer[1]).isSuccess());
        assertEquals(server.url() + "/media/l1.m3u8", ((OfflinePurchaseResponse) answer[1]).getPurchase().getMediaUrl());
    }

    @Test
    public void contentRecommendationsAndRating() throws Exception {
        ContentService service = ContentService.getInstance();
        List<Object> events = new ArrayList<>();
        ContentItem2 episode = item("e1");
        // The listener is replaced only after item(), because item() installs its own proxy;
        // events from here on are collected in this list.
        service.listener = listener(events);
        // The episode's parent arrives with the content and lists two child items.
        assertEquals(2, episode.getParent().getChildContents().getItems().size());
        service.loadRecommendations("c1", "e1", "0");
        waitFor(() -> !service.getRecommendations().isEmpty());
        // A rating of 4 is sent for customer c1, and the RATING_ADDED event on the listener marks
        // the server's answer.
        service.rate("c1", "e1", 4);
        waitFor(() -> events.contains(ContentEvent.RATING_ADDED));
        service.loadRating(episode.getExternalId());
        waitFor(() -> events.contains(ContentEvent.RATING_DOWNLOADED));
        assertNotNull(service.rating);
    }

    @Test
    public void trackingReachesTheBackendInOrderAndABookmarkStartsTheNextPurchase() throws Exception {
        server.entitle("c1");
        ContentItem2 movie = item("m1");
        purchase(movie);
        String session = response.getPurchase().getPlayerSessionId();
        PlaybackTracker tracker = new PlaybackTracker();
        // INIT, PLAY and PAUSE are sent in that order at position 42, so if the order is kept the
        // third /events body is the PAUSE one.
        for (TrackingEvent event : new TrackingEvent[] {TrackingEvent.INIT, TrackingEvent.PLAY, TrackingEvent.PAUSE}) {
            tracker.trackEvent(event, movie, 42, response.getPurchase().getMediaUrl(), session, false, false);
        }
        // Saves position 42 as a bookmark, which the later repeat purchase returns as its start
        // position.
        tracker.saveBookmark(session, movie, 42, false);
        BufferTracking buffering = new BufferTracking();
        buffering.setBufferingTime(1200L);
        // 1200 ms of buffering is posted directly through ApiClient, with the tracker as the
        // callback.
        ApiClient.post(buffering, tracker.config.getBaseUrl(), session, "c1", tracker, ApiRequestType.BufferTracking);
        AnalyticsService.trackEvent("ChangeAudioLang", "HUN", movie.getName());
        // The wait ends when the analytics page event arrives; the position, buffer and events
        // bodies are counted after that.
        waitFor(() -> server.bodies("/page-events").size() == 1);
        assertEquals(1, server.bodies("/position").size());
        assertEquals(1, server.bodies("/buffer").size());
        assertTrue(server.bodies("/events").get(2).contains("\"Event\":\"PAUSE\""));

        // A second purchase of the same movie resumes from the bookmark, so its start position is
        // 42.
        purchase(movie);
        assertEquals(42f, response.getPurchase().getStartPosition(), 0f);
    }

    @Test
    public void watchedProgressReachesTheDetailCard() throws Exception {
        // Saves 40 percent watched for m1 and persists it before a new presenter reads it back.
        ProgressService.getInstance().saveProgress("m1", 40);
        ProgressService.getInstance().persist();
        assertEquals(40, new MobilDetailItemPresenter().getWatchedPercentage("m1"));

        // a downloaded title's part watched comes from the download store's position
        ContentItem downloaded = JSON.readValue("{\"Id\":\"dl1\",\"Duration\":120,\"ElapsedPercentage\":99}", ContentItem.class);
        downloaded.setDownloadItem(JSON.readValue("{\"Id\":\"dl1\"}", DownloadedContent.class));
        // Sets the stored position of dl1 to 60, which both getWatchedPercentage and
        // getTrackPosition read.
        SessionFactory.getInstance().updatePosition("dl1", 60);
        MobilDetailItemPresenter card = new MobilDetailItemPresenter();
        card.setItem(downloaded);
        assertEquals(50, card.getWatchedPercentage("dl1"));
        assertEquals(60, downloaded.getTrackPosition());
    }

    /** A live programme's bar: the share of its "HH:mm" window gone, also across midnight. */
    @Test
    public void liveProgressIsTheShareOfTheWindowGone() {
        // With 3600000 ms, which is one hour, the results match one hour into each window: half of
        // 10:00 to 12:00, and a quarter of 23:00 to 03:00, which spans four hours across midnight.
        assertEquals(50, TimeUtils.getElapsedPercentage("10:00", "12:00", 3600000L));
        assertEquals(25, TimeUtils.getElapsedPercentage("23:00", "03:00", 3600000L));
    }

    @Test
    public void subtitlesAreLoaded() throws Exception {
        server.entitle("c1");
        purchase(item("e1"));
        List<SubtitleTrack> tracks = response.getPurchase().getSubtitles();
        boolean[] told = new boolean[1];
        // The loader gets the purchase's tracks, fills them in place and then calls the callback.
        new SubtitleLoader(() -> told[0] = true, tracks).load();
        waitFor(() -> told[0]);
        assertEquals(2, tracks.get(0).getSubtitleItems().size());
        // Checks both the start and the text of the second parsed cue, so timing and text both
        // come through.
        assertEquals(5000, tracks.get(0).getSubtitleItems().get(1).getStart());
        assertEquals("Indulunk.", tracks.get(0).getSubtitleItems().get(1).getText());
    }

    @Test
    public void creditRollMessagesAreCounted() throws Exception {
        InstantMessageService service = InstantMessageService.getInstance();
        // -1 means no answer yet, because a real count is never negative; the listener overwrites
        // it with the message count.
        int[] count = {-1};
        service.setListener(n -> count[0] = n);
        // Asks for the credit-roll messages of m1, and the server's answer holds two.
        service.requestMessages(MessageTrigger.Creditroll, "m1");
        waitFor(() -> count[0] >= 0);
        assertEquals(2, count[0]);
        assertEquals(2, service.getMessages().getInstantMessages().size());
    }
}
