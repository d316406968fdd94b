package evnotra.contract.callbacks;

/**
 * Float Item Callback
 */
public interface FloatCallback {

    /**
     * Has a single abstract method, so a lambda can implement it where the language level allows.
     */
    void onResult(float result);
}
