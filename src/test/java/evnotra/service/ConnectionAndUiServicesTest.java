/*
 * Exercises singletons that sit between the connection layer and the UI, against the running
 * backend. SessionFactory posts connection changes on ServiceContext's event bus, MessageService
 * queues entitlement messages into a toast container, ImageService fills an ImageView, and
 * ErrorReporter forwards exceptions. Timed behaviour is driven by idling the Robolectric main
 * looper for a set duration rather than by waiting in real time.
 */
package evnotra.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppEvent;
import evnotra.common.enums.ImageOptions;
import evnotra.common.state.ConnectivityPriority;
import evnotra.contract.model.EntitlementInfo;
import evnotra.contract.views.ToastContainerVM;
import evnotra.model.entitlement.BasicOffer;
import evnotra.model.entitlement.Entitlement;
import evnotra.model.entity.ContentItem;
import evnotra.service.connection.SessionFactory;
import evnotra.service.image.ImageService;
import evnotra.service.messaging.MessageService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ConnectionAndUiServicesTest extends BackendTest {

    /**
     * Event-bus subscriber that keeps every AppEvent in arrival order, so a test can compare the
     * whole sequence.
     */
    public static class Recorder {
        public final List<AppEvent> events = new ArrayList<>();

        public void onEvent(AppEvent event) {
            events.add(event);
        }
    }

    @Test
    public void connectionStateChangesArePostedOnTheBus() throws Exception {
        SessionFactory sessions = SessionFactory.getInstance();
        Recorder recorder = new Recorder();
        ServiceContext.getInstance().eventBus.register(recorder);
        // Three transitions follow: offline, back online, then a lost connection found when
        // prepare reaches the offline server. The test waits for exactly three events and checks
        // their order.
        sessions.goOffline();
        assertFalse(sessions.isConnected());
        sessions.goOnline();
        assertTrue(sessions.isConnected());
        server.setOnline(false);
        sessions.prepare();
        waitFor(() -> recorder.events.size() == 3);
        assertEquals(Arrays.asList(AppEvent.ConnectionLost, AppEvent.ConnectionAppeared, AppEvent.ConnectionLost), recorder.events);
        assertFalse(sessions.isConnected());
    }

    /** Higher priority first; a toast hides after its timeout; the connection notice (start == end) stays. */
    @Test
    public void messagesQueueByPriorityAndHideAfterTheirTimeout() {
        List<String> shown = new ArrayList<>();
        List<String> hidden = new ArrayList<>();
        MessageService messages = MessageService.getInstance();
        messages.setToastContainer(new ToastContainerVM() {
            @Override
            public void showMessage(EntitlementInfo message) {
                shown.add(message.getLicense());
            }

            @Override
            public void hideMessage(EntitlementInfo message) {
                hidden.add(message.getLicense());
            }
        });
        // All messages share the same start time; the toasts end a day later, while the notice
        // ends at its start.
        Date now = new Date();
        messages.addMessage(toast("first", now));
        EntitlementInfo notice = new Entitlement();
        notice.updateWithSecondary("Retry", "Go offline", new BasicOffer(), now, now, ConnectivityPriority.HIGH, "lost");
        messages.addMessage(notice);
        messages.addMessage(toast("second", now));
        // Only one message shows at a time: the first toast is up, and the HIGH-priority notice
        // waits instead of pushing it aside.
        assertEquals(Arrays.asList("first"), shown);

        // After five seconds of looper time the first toast has timed out, and the notice goes
        // ahead of the second toast because of its higher priority.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("first", "lost"), shown);
        // Ten more minutes pass without the notice hiding, because its equal start and end keep it
        // up until dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(Arrays.asList("first"), hidden);

        // Dismissing the notice frees the slot, so the remaining LOW toast is shown.
        messages.dismiss(notice);
        assertEquals(Arrays.asList("first", "lost", "second"), shown);
    }

    private static EntitlementInfo toast(String text, Date now) {
        EntitlementInfo toast = new Entitlement();
        // 86400000 ms is one day, so the toast's end lies a day after now.
        toast.update("", new BasicOffer(), now, new Date(now.getTime() + 86400000L), ConnectivityPriority.LOW, text);
        return toast;
    }

    @Test
    public void titleImageReachesTheImageView() throws Exception {
        ImageView view = new ImageView(ServiceContext.getInstance());
        ContentItem movie = new ObjectMapper().readValue("{\"Id\":\"m1\"}", ContentItem.class);
        ImageService.getInstance().loadImage(movie, view, 16, 9, true, true, true, ImageView.ScaleType.CENTER_CROP, ImageOptions.DETAIL);
        // Image loading finishes asynchronously, and the view's drawable being set marks that it
        // is done.
        waitFor(() -> view.getDrawable() != null);
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
    }

    @Test
    public void errorsReachTheCrashReporter() {
        Exception error = new IllegalStateException("player");
        ErrorReporter.reportException(error, "prepare failed", "Player");
        assertTrue(com.b.a.b_2.logged.contains(error));
    }
}
