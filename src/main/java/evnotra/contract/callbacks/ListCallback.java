/*
 * Single-method listener given a PurchaseStatus and an OfflinePurchaseResponse together in one
 * call.
 */
package evnotra.contract.callbacks;

import evnotra.common.enums.PurchaseStatus;
import evnotra.contract.model.OfflinePurchaseResponse;

/**
 * List Model Callback
 */
public interface ListCallback {

    void onAltPurchaseLoaded(PurchaseStatus group, OfflinePurchaseResponse list);
}
