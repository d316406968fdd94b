/*
 * Tests for the PlayReady agent under Robolectric. Each test first resets the agent's static state
 * through reflection so that Agent.setup runs as it would in a new process. The tests then check
 * what setup leaves on disk and what it sends to a LocalServer. A fixed ANDROID_ID makes the
 * device id an exact string to compare. The customer id in the shared Configuration decides
 * whether a registration request is sent at all.
 */
package sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.lantalia.mediaplayer.Configuration;
import com.lantalia.mediaplayer.MediaPlayer;
import com.lantalia.playready.Agent;
import com.lantalia.playready.LibraryLoader;
import com.lantalia.playready.ProtectionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DrmAgentTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    /** Agent.setup as on a fresh process: library not loaded, device not yet set up or registered. */
    void freshSetup() throws Exception {
        ReflectionHelpers.setStaticField(LibraryLoader.class, "mLibLoaded", LibraryLoader.NOT_LOADED);
        ReflectionHelpers.setStaticField(Agent.class, "mSetupCalled", false);
        ReflectionHelpers.setStaticField(Class.forName("com.lantalia.playready.DeviceRegistrator"), "mInstance", null);
        // A 16-character ANDROID_ID gives the expected device id by left-padding with sixteen
        // zeros to 32 characters, so 0123456789abcdef becomes 00000000000000000123456789abcdef.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Agent.setup(ctx);
    }

    @Test
    public void setupLoadsTheLibraryMakesTheStoreAndRegistersOnlyWithACustomerId() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // Points registration at the local server, whose /reg route answers 200 "ok".
            Configuration.getInstance().set("drm-drvice-registration-url", server.serve("/reg", 200, "ok"));
            // With no customer id, setup must load and create the store but send no registration.
            Configuration.getInstance().set("CUSTOMER_ID", (String) null);
            File store = new File(ctx.getFilesDir(), ".drm");
            // An empty regular file at the store path makes setup fail with IOException when it
            // creates the directory.
            Files.write(store.toPath(), new byte[0]);
            assertThrows(IOException.class, this::freshSetup); // a file stands where the store goes
            assertTrue(store.delete());
            // Retried without freshSetup, so the static state left by the failed attempt stays as
            // it was.
            Agent.setup(ctx); // tried again once the path is free
            assertEquals(LibraryLoader.LOADED, LibraryLoader.getStatus());
            assertTrue(new File(ctx.getFilesDir(), ".drm").isDirectory());
            assertEquals("00000000000000000123456789abcdef", Agent.getDeviceId(ctx));
            // Gives any background registration time to reach the server before the test asserts
            // that none arrived.
            Thread.sleep(300);
            assertEquals(0, server.requests.size());

            Configuration.getInstance().set("CUSTOMER_ID", "c1");
            freshSetup();
            File marker = new File(ctx.getFilesDir(), ".drm/devreg.dat");
            // Polls up to 100 times 30 ms, about 3 s, for the marker that registration writes
            // under the store.
            for (int i = 0; i < 100 && !marker.exists(); i++) Thread.sleep(30);
            // The query carries the configured customer id and the padded device id.
            assertEquals("GET /reg?customerid=c1&deviceid=00000000000000000123456789abcdef", server.requests.get(0).line);
            // Gives the marker write time to finish before its contents are read.
            Thread.sleep(100);
            assertEquals("registration done", new String(Files.readAllBytes(marker.toPath()), "UTF-8"));
        } finally {
            // Restores the null customer id so later tests in the same JVM do not register.
            Configuration.getInstance().set("CUSTOMER_ID", (String) null);
        }
    }

    @Test
    public void storedLicenceCheckFindsNoneForAProtectedDownload() throws Exception {
        freshSetup();
        File f = new File(ctx.getFilesDir(), "title.m3u8");
        // A downloaded playlist carrying the same PlayReady key line that MediaPlayerTest uses.
        Files.write(f.toPath(), ("#EXTM3U\n" + MediaPlayerTest.KEY + "#EXTINF:4.0,\nseg.ts\n").getBytes("UTF-8"));

        ProtectionData pd = MediaPlayer.getProtectionData("PlayReady", f.getPath());
        // The header bytes come from the key line's data URI; no licence was ever acquired for it,
        // so the licence list is empty.
        assertArrayEquals("<WRMHEADER/>".getBytes("UTF-8"), pd.getData());
        assertTrue(Agent.getLicenses(pd).isEmpty());
    }
}
