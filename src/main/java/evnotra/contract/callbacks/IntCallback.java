package evnotra.contract.callbacks;

/**
 * Int Item Callback
 */
public interface IntCallback {

    /**
     * Has a single abstract method, so a lambda can implement it where the language level allows.
     */
    void onMessageCount(int result);
}
