/*
 * One static slot that screens overwrite; the last setter wins, and nothing here clears it.
 * getVersion reads the package info through that screen, so it gives "" until a screen is set.
 */
package evnotra.common;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

/**
 * Holds the screen in front (set by each screen when it is created and resumed).
 */
public final class ActivityTracker {

    private static FragmentActivity currentActivity;

    private ActivityTracker() {
    }

    /**
     * A null argument empties the slot, after which getVersion returns "" again.
     */
    public static void setCurrentActivity(FragmentActivity activity) {
        currentActivity = activity;
    }

    public static FragmentActivity getCurrentActivity() {
        return currentActivity;
    }

    /** The app's version name, or "" when no screen is known yet. */
    public static String getVersion() {
        if (currentActivity == null) {
            return "";
        }
        try {
            // Flag 0 asks for no extra package details; only versionName is used.
            return currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
