/*
 * Static helpers only, behind a private constructor. Each report is written to AppLog under its
 * category, then passed to com.b.a.b_2.a.
 */
package evnotra.service;

import evnotra.common.AppLog;

/**
 * Reports handled errors: to the log and to the crash reporter.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void reportException(Throwable throwable, String message, String category) {
        AppLog.exception(category, message, throwable);
        com.b.a.b_2.a(throwable);
    }

    public static void reportError(String message, String category) {
        AppLog.error(category, message);
        // A plain message is wrapped in a new Exception with the text "category: message", so the
        // second call always receives a Throwable.
        com.b.a.b_2.a(new Exception(category + ": " + message));
    }
}
