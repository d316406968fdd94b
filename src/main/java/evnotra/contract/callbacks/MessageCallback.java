package evnotra.contract.callbacks;

/**
 * Message Item Callback
 */
public interface MessageCallback {

    /**
     * Has a single abstract method, so a lambda can implement it where the language level allows.
     */
    void onMessage(String message);
}
