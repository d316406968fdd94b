/*
 * Extends ServiceContext so getInstance can cast the shared context to this class. onCreate runs
 * the base setup first. It then creates secondaryEventBus and stores the screen width and the
 * package version code. SplashActivity compares that stored version to decide whether resource
 * packs must be downloaded.
 */
package evnotra.view;

import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import de.greenrobot.event.EventBus;

import evnotra.common.DeviceDimens;
import evnotra.common.SPManager;
import evnotra.service.ServiceContext;

/**
 * The app object the manifest names. Besides the service context it holds the second event bus
 * every screen registers on, and writes at start the values the screens read: the screen width
 * and the application version.
 */
public class EvnoTraApplication extends ServiceContext {
    public EventBus secondaryEventBus;
    public int appState;
    public boolean inForeground;

    public static EvnoTraApplication getInstance() {
        // The cast holds only while the manifest names this class as the application.
        return (EvnoTraApplication) ServiceContext.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        secondaryEventBus = new EventBus();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        DeviceDimens.screenWidth = metrics.widthPixels;
        SPManager.putInt("evnotra.core.screenwidth", metrics.widthPixels);
        try {
            SPManager.putInt("evnotra.core.applicationVersion", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageName is the app's own package, so this is not expected to happen; if it
            // does, start-up fails instead of going on without a stored version.
            throw new IllegalStateException(e);
        }
    }
}
