package evnotra.contract.callbacks;

/**
 * Two String Callback
 */
public interface TwoStringCallback {

    /**
     * Has a single abstract method, so a lambda can implement it where the language level allows.
     */
    void onResult(String a, String b);
}
