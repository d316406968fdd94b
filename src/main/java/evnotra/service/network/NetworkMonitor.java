/*
 * Answers whether the active network is mobile. After enable, it logs network gains and losses
 * through a single default-network callback shared by all instances. Both methods look up the
 * ConnectivityManager from ServiceContext on every call.
 */
package evnotra.service.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import evnotra.common.AppLog;
import evnotra.contract.presenters.NetworkChecker;
import evnotra.service.ServiceContext;

/**
 * The device's network: whether it is a mobile one, and (once enabled) its changes in the log.
 */
public final class NetworkMonitor implements NetworkChecker {

    /** One per process: every monitor enables the same watcher. */
    private static ConnectivityManager.NetworkCallback watcher;

    private static ConnectivityManager manager() {
        return (ConnectivityManager) ServiceContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void enable() {
        // A second enable, from this or any other instance, returns here, so the callback is
        // registered only once per process.
        if (watcher != null) {
            return;
        }
        watcher = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Reads the active network again rather than using the network passed in.
                AppLog.info("NetworkMonitor", "network available, mobile: " + isMobileNetwork());
            }

            @Override
            public void onLost(Network network) {
                AppLog.info("NetworkMonitor", "network lost");
            }
        };
        manager().registerDefaultNetworkCallback(watcher);
    }

    @Override
    public boolean isMobileNetwork() {
        NetworkInfo info = manager().getActiveNetworkInfo();
        // No active network counts as not mobile; wifi and every other type also give false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
