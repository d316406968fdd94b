package evnotra.contract.callbacks;

import evnotra.common.types.ServiceStatus;
import evnotra.contract.model.PaymentResult;

/**
 * PairResult Item Callback
 */
public interface PairResultCallback {

    /**
     * Has a single abstract method, so a lambda can implement it where the language level allows.
     */
    void onResult(ServiceStatus payment, PaymentResult result);
}
