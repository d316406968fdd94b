/*
 * Receives the system messages that SystemMessageService forwards to the registered screen.
 */
package evnotra.service.events;

import evnotra.contract.model.SystemMessage;

/**
 * A screen that can show a system message.
 */
public interface AppEventListener {

    void showSystemMessage(SystemMessage message);
}
