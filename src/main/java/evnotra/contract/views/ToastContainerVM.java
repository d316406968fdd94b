/*
 * Contract to show and hide single entitlement messages in one screen's container.
 */
package evnotra.contract.views;

import evnotra.contract.model.EntitlementInfo;

/**
 * A screen's toast container, as the message manager drives it.
 */
public interface ToastContainerVM {

    void showMessage(EntitlementInfo message);

    void hideMessage(EntitlementInfo message);
}
