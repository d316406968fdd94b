package evnotra.contract.callbacks;

/**
 * Boolean Item Callback
 */
public interface BooleanCallback {

    /**
     * Has a single abstract method, so a lambda can implement it where the language level allows.
     */
    void onResult(boolean result);
}
