package evnotra.contract.callbacks;

/**
 * Toggle Control Callback
 */
public interface ToggleControlCallback {

    /**
     * Has two abstract methods, so an implementation must provide both and cannot be a lambda.
     */
    void onStart();

    void onStop();
}
