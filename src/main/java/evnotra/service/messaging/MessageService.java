/*
 * Queues messages by priority and shows at most one at a time in the current toast container. The
 * shown field holds the message on screen. showNext takes the head of the queue only when nothing
 * is shown and a container is set, so messages added before setToastContainer wait in the queue.
 * dismiss clears shown and pulls the next one, and a timed message schedules its own dismiss on
 * ServiceContext's handler.
 */
package evnotra.service.messaging;

import evnotra.contract.model.EntitlementInfo;
import evnotra.contract.presenters.MessageManager;
import evnotra.contract.views.ToastContainerVM;
import evnotra.service.ServiceContext;

import java.util.Date;
import java.util.PriorityQueue;

/**
 * Messages to the user, shown one at a time in the current screen's toast container, highest
 * priority first. A message with a timeout hides after it; one without stays until dismissed. An
 * expirable message past its end date is dropped.
 */
public final class MessageService implements MessageManager {

    private static final MessageService instance = new MessageService();
    /**
     * The comparator puts higher getPriority values first; equal priorities come out in no fixed
     * order.
     */
    private final PriorityQueue<EntitlementInfo> queue = new PriorityQueue<>(4, (a, b) -> b.getPriority() - a.getPriority());
    private ToastContainerVM container;
    private EntitlementInfo shown;

    private MessageService() {
    }

    public static MessageService getInstance() {
        return instance;
    }

    /** The container to show in; the message on screen moves over to it. */
    @Override
    public void setToastContainer(ToastContainerVM container) {
        this.container = container;
        // A message already on screen stays shown; only its display moves to the new container.
        if (shown != null) {
            container.showMessage(shown);
        }
        showNext();
    }

    @Override
    public void addMessage(EntitlementInfo message) {
        // Only expirable messages whose end date has already passed are dropped; a null end date
        // never expires.
        if (message.isExpirable() && message.getEndDate() != null && message.getEndDate().before(new Date())) {
            return;
        }
        queue.add(message);
        showNext();
    }

    /** Hides the message (on a button press or its timeout) and shows the next. */
    public void dismiss(EntitlementInfo message) {
        // A message that is not on screen is just taken out of the queue. Since the check is by
        // identity, a timeout firing after a manual dismiss only does this removal and changes
        // nothing.
        if (shown != message) {
            queue.remove(message);
            return;
        }
        shown = null;
        if (container != null) {
            container.hideMessage(message);
        }
        showNext();
    }

    private void showNext() {
        if (shown != null || container == null || queue.isEmpty()) {
            return;
        }
        final EntitlementInfo message = queue.poll();
        shown = message;
        container.showMessage(message);
        if (message.getTimeout() > 0) {
            // The timeout is passed straight to postDelayed, which takes milliseconds.
            ServiceContext.getInstance().handler.postDelayed(() -> dismiss(message), message.getTimeout());
        }
    }
}
