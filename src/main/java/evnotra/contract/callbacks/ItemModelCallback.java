package evnotra.contract.callbacks;

import evnotra.common.types.ItemState;
import evnotra.contract.model.TrackingInfo;

/**
 * Model Item Callback
 */
public interface ItemModelCallback {

    /**
     * Has a single abstract method, so a lambda can implement it where the language level allows.
     */
    void onItemReady(ItemState item, TrackingInfo tracker);
}
