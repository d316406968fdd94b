/*
 * Single-method listener given a boolean toggle state on each call.
 */
package evnotra.contract.callbacks;

/**
 * Toggle Callback
 */
public interface ToggleCallback {

    void onToggle(boolean toggle);
}
