/*
 * Loads the native library once per process and records the outcome in mLibLoaded for getStatus
 * and checkStatus. From API 21 it tries two library names in order. Below that it loads one
 * library and, if the system loader fails, looks for the file in the app's library directories.
 */
package com.lantalia.playready;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;

public class LibraryLoader {

    public final static String TAG = "AgentLoader";
    static int mLibLoaded = -1; // -1: not loaded, 0: failed, 1: ok
    public final static int NOT_LOADED = -1;
    public final static int FAILED = 0;
    public final static int LOADED = 1;

    private static void loadLibraryWorkaround1(Context context, String libname) {
        if (context == null) {
            Log.i(TAG, "no context for loadLibrary workaround 1");
            throw new UnsatisfiedLinkError("loadLibrary workaround method 1 failed: no context");
        }

        String fileName = System.mapLibraryName(libname);
        // The directories are tried in order, and the first existing file is loaded.
        String[] pathes = { "/data/app-lib/" + context.getPackageName() + "-1",
                "/data/app-lib/" + context.getPackageName() + "-2", "/data/app-lib/" + context.getPackageName() + "-3" };

        for (String p : pathes) {
            File f = new File(p, fileName);
            if (f.exists()) {
                System.load(f.getAbsolutePath());
                return;
            }
        }
        throw new UnsatisfiedLinkError("loadLibrary workaround method 1 failed");
    }

    public static void loadLibrary() {
        // With no context, the fallback below API 21 cannot run and throws.
        loadLibrary(null);
    }

    public static void loadLibrary(Context context) {
        if (mLibLoaded == NOT_LOADED) {
            // The status is set before trying, so a failure or a thrown error leaves FAILED and
            // later calls do not retry.
            mLibLoaded = FAILED;
            if (Build.VERSION.SDK_INT >= 21) {
                String libs[] = { "inimedia_l", "iniaudio_l" };
                // Stops at the first name that loads; if both fail the status stays FAILED.
                for (int i = 0; i < libs.length && mLibLoaded == FAILED; i++) {
                    try {
                        System.loadLibrary(libs[i]);
                        mLibLoaded = LOADED;
                    } catch (Throwable e) {
                        Log.i(TAG, e.toString());
                    }
                }
            } else {
                try {
                    System.loadLibrary("prhlpr");
                } catch (UnsatisfiedLinkError er) {
                    Log.w(TAG, "Failed to load native library. Trying a workaround");
                    // Without a context, or if no file is found, this throws an
                    // UnsatisfiedLinkError out of loadLibrary.
                    loadLibraryWorkaround1(context, "prhlpr");
                    // If no exception thrown, the workaround succeeded
                }
                mLibLoaded = LOADED;
            }
        }
    }

    public static int getStatus() {
        return mLibLoaded;
    }

    public static void checkStatus() {
        // Both states other than LOADED make callers get IllegalStateException.
        if (mLibLoaded == NOT_LOADED) {
            throw new IllegalStateException("Native library is not loaded");
        }
        if (mLibLoaded == FAILED) {
            throw new IllegalStateException("Native library is not available");
        }
    }
}
