/*
 * Listener with two no-argument, no-result methods, onPlay and onPause.
 */
package evnotra.contract.callbacks;

/**
 * Control Callback
 */
public interface ControlCallback {

    void onPlay();

    void onPause();
}
