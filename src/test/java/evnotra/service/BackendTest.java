/*
 * Base class for tests that need a running backend. Before each test it starts BackendServer from
 * the stubs/data files, loads settings from it and waits until the silent sign-in yields a
 * customer. After each test it stops the server. Answers arrive as main-looper tasks, so the
 * static helpers run the Robolectric main looper rather than block.
 */
package evnotra.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import evnotra.backend.BackendServer;
import evnotra.service.tracking.ConfigLocator;
import evnotra.service.tracking.ServiceLocator;
import evnotra.service.tracking.SignInService;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the backend stand-in on a free port and loads the settings from it, as the splash screen does. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the server take any free port, so tests build their addresses from the
        // server's own url methods.
        server = new BackendServer(new File("stubs/data"), 0).start();
        signIn(server);
    }

    /** Points the app at the server, loads its settings and waits for the customer's silent sign-in. */
    public static void signIn(BackendServer server) throws InterruptedException {
        loadSettings(server);
        SignInService.init();
        waitFor(() -> ConfigLocator.getInstance().getCustomer() != null);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Points the app at the server and loads its settings, as the splash screen does. */
    public static void loadSettings(BackendServer server) throws InterruptedException {
        System.setProperty(ServiceLocator.SETTINGS_URL, server.settingsUrl());
        // A one-element array lets the lambda set the flag, because captured locals must be
        // effectively final.
        boolean[] loaded = new boolean[1];
        ServiceLocator.getInstance().load(ok -> loaded[0] = ok);
        waitFor(() -> loaded[0]);
    }

    /** Runs the main looper until done holds (answers come on the main thread). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 20 seconds, idling the main looper and sleeping 5 ms each round so
        // that background threads can post their answers.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
