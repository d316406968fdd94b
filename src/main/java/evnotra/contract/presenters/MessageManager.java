/*
 * Contract pairing a settable toast container with an entry point that queues entitlement messages
 * for display.
 */
package evnotra.contract.presenters;

import evnotra.contract.model.EntitlementInfo;
import evnotra.contract.views.ToastContainerVM;

/**
 * Queues UI messages and shows them in the current screen's toast container.
 */
public interface MessageManager {

    void setToastContainer(ToastContainerVM container);

    void addMessage(EntitlementInfo message);
}
