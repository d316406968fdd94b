/*
 * Process-wide relay from senders to the AppEventListener in the public listener field. Whoever
 * set the field last receives the messages, and while the field is null they are silently dropped.
 */
package evnotra.service.system;

import evnotra.contract.model.SystemMessage;
import evnotra.service.events.AppEventListener;

/**
 * Hands system messages to the screen that shows them (the last one whose layout has the system
 * message container).
 */
public final class SystemMessageService {

    private static final SystemMessageService instance = new SystemMessageService();

    public AppEventListener listener;

    private SystemMessageService() {
    }

    public static SystemMessageService getInstance() {
        return instance;
    }

    /** Shows the message on the listening screen; without one it is dropped. */
    public void show(SystemMessage message) {
        if (listener != null) {
            listener.showSystemMessage(message);
        }
    }
}
