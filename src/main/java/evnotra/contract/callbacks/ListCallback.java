package evnotra.contract.callbacks;

import evnotra.common.types.ServiceStatus;
import evnotra.contract.model.ContentList;

/**
 * List Model Callback
 */
public interface ListCallback {

    /**
     * Has a single abstract method, so a lambda can implement it where the language level allows.
     */
    void onListReady(ServiceStatus group, ContentList list);
}
