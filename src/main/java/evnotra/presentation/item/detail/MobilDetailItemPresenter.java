/*
 * The presenter behind a detail card. The card hands over its view, its item and then its live
 * item, and that last call triggers binding. The card asks back for the watched percent and the
 * elapsed live time. Request errors go to the view's info dialog and controller errors to its
 * notice dialog.
 */
package evnotra.presentation.item.detail;

import evnotra.contract.callbacks.InfoDialogContract;
import evnotra.contract.callbacks.ItemCallback;
import evnotra.contract.callbacks2.ContentSession;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.views.MobilDetailItemContract;
import evnotra.service.tracking.ProgressService;

import java.util.Calendar;

/**
 * Data of a detail card: its item, the live item shown with it, the watched percent, and the
 * dialogs its errors open.
 */
public final class MobilDetailItemPresenter implements ContentSession {

    private MobilDetailItemContract view;
    private ContentItem2 item;
    private ContentItem2 liveItem;
    private String sessionKey;
    private String label;

    @Override
    public void setView(MobilDetailItemContract view) {
        this.view = view;
    }

    @Override
    public void setItem(ContentItem2 item) {
        this.item = item;
    }

    /**
     * The live item; null for cards without one. The card sets it right after its item, so the
     * card is bound here, once (binding adds the advisory flag images).
     */
    @Override
    public void setLiveItem(ContentItem2 liveItem) {
        // setView must have been called first, because bindContent runs on the stored view.
        this.liveItem = liveItem;
        view.bindContent();
    }

    @Override
    public ContentItem2 getCurrentItem() {
        return item;
    }

    /** Watched percent of the title: the saved progress, else the item's own. */
    @Override
    public int getWatchedPercentage(String uid) {
        // A saved value wins even when it is 0. The item's own percent is used only when uid
        // equals the current item's id, so any other uid without saved progress gives 0. uid must
        // then be non-null, since equals is called on it.
        Integer saved = ProgressService.getInstance().getProgress(uid);
        if (saved != null) {
            return saved;
        }
        return item != null && uid.equals(item.getId()) ? item.getElapsedPercentage() : 0;
    }

    /**
     * Milliseconds since the start of the live item's window ("HH:mm"), 0 without a live item or
     * before it starts. A window that crosses midnight and has not ended yet today began yesterday.
     */
    @Override
    public long getElapsedTime() {
        if (liveItem == null || liveItem.getAvailabilityFrom() == null || liveItem.getAvailabilityFrom().isEmpty()) {
            return 0;
        }
        long now = System.currentTimeMillis();
        Calendar start = today(liveItem.getAvailabilityFrom());
        String to = liveItem.getAvailabilityTo();
        if (to != null && !to.isEmpty()) {
            Calendar end = today(to);
            // Example: a window from 22:00 to 02:00 with now at 01:00. Start is today's 22:00,
            // which is after today's 02:00 end, and now is before that end. Start therefore moves
            // to yesterday's 22:00, and the result is 3 h, or 10,800,000 ms. At 23:00, now is past
            // today's end, so start stays today and the result is 1 h.
            if (start.after(end) && now < end.getTimeInMillis()) {
                start.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
        // Before the start the difference is negative and is clamped to 0.
        return Math.max(0, now - start.getTimeInMillis());
    }

    private static Calendar today(String hhmm) {
        // Expects "HH:mm": fewer than two parts, or non-numeric parts, throw. The date stays
        // today's in the default time zone, and seconds and milliseconds are zeroed so that whole
        // minutes compare.
        String[] parts = hhmm.trim().split(":");
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        time.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    @Override
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void onRequestError(InfoDialogContract error) {
        view.showInfoDialog(error);
    }

    @Override
    public void onControllerError(ItemCallback error) {
        view.showNoticeDialog(error);
    }
}
