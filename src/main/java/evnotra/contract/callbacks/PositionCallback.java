/*
 * Single-method listener handed an int position; this contract enforces no range on it.
 */
package evnotra.contract.callbacks;

/**
 * Position Callback
 */
public interface PositionCallback {

    void onPosition(int position);
}
