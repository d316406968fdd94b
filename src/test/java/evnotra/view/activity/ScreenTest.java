/*
 * Checks what BaseActivity does for every screen, using ContentActivity against the shared
 * backend. After setup, the screen's MessageManager is replaced by a recorder, so the messages
 * list holds every notice the screen hands over, in order. The screen is then driven by posting
 * AppEvents on the app's event bus or by calling its methods. Each test checks notices, the
 * connectivity overlay and fragment, the system-message container, the shared progress dialog and
 * keyboard handling.
 */
package evnotra.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import evnotra.common.AppEvent;
import evnotra.common.SPManager;
import evnotra.common.state.ConnectivityEvent;
import evnotra.common.state.ConnectivityPriority;
import evnotra.contract.callbacks.ProgressDialogCallback;
import evnotra.contract.model.EntitlementInfo;
import evnotra.contract.model.SystemMessage;
import evnotra.contract.presenters.MessageManager;
import evnotra.contract.presenters.Translator;
import evnotra.contract.views.ToastContainerVM;
import evnotra.service.TranslationService;
import evnotra.service.connection.SessionFactory;
import evnotra.service.system.SystemMessageService;
import evnotra.view.EvnoTraApplication;
import evnotra.view.AppBackend;
import evnotra.view.dialog.ProgressDialogHelper;
import evnotra.view.fragment.ConnectivityCheckFragment;
import evnotra.view.fragment.SystemMessageFragment;
import evnotra.view.toast.ToastContainerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import la.cinemax.cinemaxgo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A5-A12: what BaseActivity does for every screen, on the content screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    /**
     * The fragment tag under which the connectivity check is added.
     */
    private static final String CONNECTIVITY_TAG = "evnotra.v4.tag.connectivity";
    private ContentActivity screen;
    private EventBus bus;
    private Translator translator;
    /**
     * Filled by the recording MessageManager in the order the screen posts messages.
     */
    private final List<EntitlementInfo> messages = new ArrayList<>();

    @Before
    public void openContentScreen() throws Exception {
        AppBackend.loadSettings();
        screen = Robolectric.buildActivity(ContentActivity.class).setup().get();
        // Records what the screen hands the message manager (the message service's own display is its own job).
        screen.messageManager = new MessageManager() {
            @Override
            public void setToastContainer(ToastContainerVM container) {
            }

            @Override
            public void addMessage(EntitlementInfo message) {
                messages.add(message);
            }
        };
        bus = EvnoTraApplication.getInstance().eventBus;
        translator = TranslationService.getInstance();
    }

    @Test
    public void aLostConnectionRaisesTheNoticeOnceOrTheOfflineNotice() {
        // A lost connection marks the screen offline and hands over exactly one notice.
        bus.post(AppEvent.ConnectionLost);
        assertTrue(screen.offline);
        assertEquals(1, messages.size());
        EntitlementInfo notice = messages.get(0);
        // The notice text is in getLicense and the button label in getTicketId. HIGH priority, no
        // timeout and no expiry keep it on screen.
        assertEquals(translator.translate("CONNECTION_LOST"), notice.getLicense());
        assertEquals(translator.translate("CONNECTIVITY_CHECK"), notice.getTicketId());
        assertEquals(ConnectivityPriority.HIGH, notice.getPriority());
        assertEquals(0, notice.getTimeout());
        assertFalse(notice.isExpirable());
        // A second loss while the notice stands adds nothing.
        bus.post(AppEvent.ConnectionLost);
        assertEquals(1, messages.size());
        // With offline mode on, a further loss adds the offline notice as a second message
        // instead.
        SPManager.setOfflineMode(true);
        bus.post(AppEvent.ConnectionLost);
        assertEquals(translator.translate("OFFLINE_MODE"), messages.get(1).getLicense());
    }

    @Test
    public void theNoticeButtonsRetryOrGoOffline() {
        SessionFactory.getInstance().storePosition("d1", 10); // a downloaded title: the notice offers offline mode
        bus.post(AppEvent.ConnectionLost);
        ToastContainerView toast = screen.findViewById(R.id.toastviewcontainer);
        View overlay = screen.findViewById(R.id.connectivitycheck);
        // The recorded notice is shown in the screen's own toast container, so its buttons can be
        // clicked.
        toast.showMessage(messages.get(0));
        toast.findViewById(R.id.toast_primary).performClick();
        // Idling lets the fragment transaction that adds the connectivity check commit.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag(CONNECTIVITY_TAG) instanceof ConnectivityCheckFragment);

        // The secondary button offers offline mode because a downloaded position was stored above.
        assertEquals(translator.translate("GO4_OFFLINE_MODE"), messages.get(0).getSecondaryId());
        toast.showMessage(messages.get(0));
        // The secondary click turns offline mode on and disconnects the session. It also adds a
        // LOW offline notice as the second message and hides the overlay.
        toast.findViewById(R.id.toast_secondary).performClick();
        assertTrue(SPManager.isOfflineMode());
        assertFalse(SessionFactory.getInstance().isConnected());
        assertEquals(2, messages.size());
        assertEquals(translator.translate("OFFLINE_MODE"), messages.get(1).getLicense());
        assertEquals(ConnectivityPriority.LOW, messages.get(1).getPriority());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void theConnectivityCheckHidesOnceTheConnectionIsBack() throws Exception {
        // Offline mode is on and the session is offline when the connectivity-check event arrives.
        SPManager.setOfflineMode(true);
        SessionFactory.getInstance().goOffline();
        screen.onConnectivityChanged(ConnectivityEvent.CONNECTIVITY_CHECK, true);
        View overlay = screen.findViewById(R.id.connectivitycheck);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The check reaches the backend, which is online. The overlay then hides, the fragment is
        // removed, offline mode is cleared and the screen reports connected.
        AppBackend.await(() -> overlay.getVisibility() == View.GONE);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(CONNECTIVITY_TAG));
        assertFalse(SPManager.isOfflineMode());
        assertTrue(screen.isConnected());
    }

    @Test
    public void aRestartFinishesEveryScreen() {
        // A second open screen shows that Restart reaches every registered screen, not just one.
        ContentActivity other = Robolectric.buildActivity(ContentActivity.class).setup().get();
        bus.post(AppEvent.Restart);
        assertTrue(screen.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void aSystemMessageShowsInItsContainer() {
        // An empty anonymous subclass is enough for the service to show.
        SystemMessage message = new SystemMessage() {
        };
        SystemMessageService.getInstance().show(message);
        // show adds the fragment in a transaction. Running pending transactions makes it findable
        // by its tag.
        screen.getSupportFragmentManager().executePendingTransactions();
        SystemMessageFragment fragment = (SystemMessageFragment) screen.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.system.message");
        assertSame(message, fragment.systemMessage);
        // The fragment's view sits directly inside the screen's system-message container.
        assertSame(screen.findViewById(R.id.fl_system_message_container), fragment.getView().getParent());

        // A second screen goes through its whole lifecycle. Afterwards the listener is null, so it
        // was not handed back to the screen from setup either.
        Robolectric.buildActivity(ContentActivity.class).setup().pause().stop().destroy();
        assertNull(SystemMessageService.getInstance().listener); // a destroyed screen is not kept
    }

    @Test
    public void theProgressDialogIsSharedAndKeepsThePlayersSystemUi() {
        ProgressDialogHelper helper = ProgressDialogHelper.getInstance();
        screen.showProgress();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = helper.getDialog();
        assertTrue(dialog.isShowing());
        // A second call while the dialog shows reuses the same Dialog instance.
        screen.showProgress();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, helper.getDialog());
        helper.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Hidden navigation is set on the player window before the dialog opens.
        player.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        ProgressDialogCallback callback = new ProgressDialogCallback() {
        };
        // In player mode the callback is kept and the dialog window copies the player's system UI
        // flags. FLAG_NOT_FOCUSABLE is clear while it shows, as the masked value 0 proves.
        player.showProgressWithCallback(callback);
        assertTrue(helper.playerMode);
        assertSame(callback, helper.progressCallback);
        assertTrue(helper.mDialog.isShowing());
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, helper.mDialog.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(0, helper.mDialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        helper.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing resets playerMode, so later dialogs are not in player mode.
        assertFalse(helper.playerMode);
    }

    @Test
    public void anInfoMessageIsValidForADay() {
        // A LOW message shows for 5000 ms, can expire, and is valid for 86,400,000 ms (one day)
        // from its start.
        screen.postMessage("hello", ConnectivityPriority.LOW);
        EntitlementInfo message = messages.get(0);
        assertEquals("hello", message.getLicense());
        assertEquals(5000, message.getTimeout());
        assertTrue(message.isExpirable());
        assertEquals(TimeUnit.DAYS.toMillis(1), message.getEndDate().getTime() - message.getStartDate().getTime());
    }

    @Test
    public void aTapOutsideTheFocusedFieldHidesTheKeyboard() {
        // The field is put into any container that is already attached, so it can take focus.
        EditText field = new EditText(screen);
        ((ViewGroup) screen.findViewById(R.id.fl_system_message_container)).addView(field);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(field.requestFocus());
        shadowOf(screen).setCurrentFocus(field); // Robolectric's activity keeps its own current focus
        InputMethodManager keyboard = screen.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(field, 0);
        // An ACTION_UP at y = 5 keeps the keyboard open. One 100 px below the field's bottom
        // closes it, so the outcome depends on where the touch lands relative to the focused
        // field.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, field.getBottom() + 100, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
