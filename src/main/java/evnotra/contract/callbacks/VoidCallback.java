/*
 * Completion listener with one no-argument, no-result method, onDone.
 */
package evnotra.contract.callbacks;

/**
 * Void Callback
 */
public interface VoidCallback {

    void onDone();
}
