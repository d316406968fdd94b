package evnotra.contract.callbacks;

/**
 * Value Item Callback
 */
public interface ValueCallback {

    /**
     * Has a single abstract method. SearchPresenter uses it both for listeners and for search
     * calls.
     */
    void onValue(int value);
}
