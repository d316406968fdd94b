/*
 * Single-method listener receiving a PurchaseStatus paired with a PurchaseResponse in one call.
 */
package evnotra.contract.callbacks;

import evnotra.common.enums.PurchaseStatus;
import evnotra.contract.model.PurchaseResponse;

/**
 * PairResult Item Callback
 */
public interface PairResultCallback {

    void onPurchaseLoaded(PurchaseStatus payment, PurchaseResponse result);
}
