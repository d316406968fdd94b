/*
 * Each method forwards to the matching android.util.Log level with no filtering of its own.
 * exception also passes the throwable, so its stack trace is logged. Tags go through unchanged.
 */
package evnotra.common;

import android.util.Log;

/**
 * Static logger over android.util.Log. A null message is logged as "null".
 */
public final class AppLog {

    private AppLog() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void exception(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
