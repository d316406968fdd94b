/*
 * Listener with two onLoad overloads, one bare and one carrying a ConnectionInfo.
 */
package evnotra.contract.callbacks;

import evnotra.contract.model.ConnectionInfo;

/**
 * Load Item Callback
 */
public interface LoadCallback {

    void onLoad();

    void onLoad(ConnectionInfo connection);
}
