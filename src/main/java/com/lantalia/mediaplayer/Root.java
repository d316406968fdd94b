/*
 * Checks for signs of a rooted device and reports them by throwing, never by returning true; when
 * it returns, the value is always false.
 */
package com.lantalia.mediaplayer;

import android.os.Build;

import java.io.File;

/**
 * The rooting check the player runs when "player.enableRootingCheck" is set.
 */
class Root {
    private static final String[] SU_PATHS = {
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
    };

    /**
     * Throws SecurityException when the build is signed with test keys or an su binary is
     * present; returns false otherwise.
     */
    static boolean isDeviceRooted() {
        // Build.TAGS can be null, so it is checked before contains is called.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            throw new SecurityException("build signed with test-keys");
        }
        // Paths are checked in order, and the first one that exists ends the check.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                throw new SecurityException("found " + path);
            }
        }
        return false;
    }
}
