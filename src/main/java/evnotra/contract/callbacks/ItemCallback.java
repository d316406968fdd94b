package evnotra.contract.callbacks;

/**
 * Basic Item Callback
 */
public interface ItemCallback {

    /**
     * Has a single abstract method, so a lambda can implement it where the language level allows.
     */
    void onItem(evnotra.common.types.DisplayItem item);
}
