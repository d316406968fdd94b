/*
 * Single-method listener that receives a ConnectivityEvent paired with a boolean result.
 */
package evnotra.contract.callbacks;

/**
 * ConnectivityEvent Item Callback
 */
public interface BooleanResultCallback {

    void onConnectivityChanged(evnotra.common.state.ConnectivityEvent paymentType, boolean result);
}
