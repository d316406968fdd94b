/*
 * Keeps one BackendServer over stubs/data that every test shares, started on the first call to
 * start and published to the app through the ServiceLocator.SETTINGS_URL system property. Tests
 * call start or loadSettings before they build any screen, then use await to wait for asynchronous
 * results while the Robolectric main looper keeps running.
 */
package evnotra.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import evnotra.backend.BackendServer;
import evnotra.service.BackendTest;
import evnotra.service.tracking.ServiceLocator;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The backend stand-in on stubs/data for the app's tests and its start command, and a way to wait for it. */
public final class AppBackend {
    public static BackendServer server;

    private AppBackend() {
    }

    public static synchronized BackendServer start() throws IOException {
        if (server == null) {
            // Port 0 lets the system choose a free port. The server is kept in the static field,
            // so later calls and later tests reuse it.
            server = new BackendServer(new File("stubs/data"), 0).start();
        }
        // Set on every call, not only the first, so a server that an earlier test took offline
        // serves again.
        server.setOnline(true);
        System.setProperty(ServiceLocator.SETTINGS_URL, server.settingsUrl());
        return server;
    }

    /** Runs the main looper (moving its clock on) until the value is there (non-null, not false). */
    public static <T> T await(Callable<T> value) throws Exception {
        // A wall-clock limit of 20 s. Each round moves the looper clock on by 50 ms, then sleeps
        // 10 ms of real time so that background threads can answer.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T result = value.call();
            // Only null and Boolean.FALSE keep waiting. Any other value ends the wait and is
            // returned, including 0 or an empty string.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Starts the backend and loads the settings the screens read. */
    public static void loadSettings() throws Exception {
        BackendTest.loadSettings(start());
    }
}
