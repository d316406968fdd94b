/*
 * Listener pair of no-argument onStart and onStop methods; this contract imposes no call order.
 */
package evnotra.contract.callbacks;

/**
 * Start/Stop Callback
 */
public interface StartStopCallback {

    void onStart();

    public void onStop();
}
