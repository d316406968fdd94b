/*
 * Covers start-up through SplashActivity and what every screen receives from the app. The splash
 * downloads and extracts the resource packs for the screen density and then starts
 * ContentActivity. If the backend lacks a pack, the splash shows the translated error and stays. A
 * screen built after settings are loaded is registered on both event buses and drives the
 * foreground flag. A screen restored into a process that has not been initialised goes back to the
 * splash.
 */
package evnotra.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import evnotra.common.ActivityTracker;
import evnotra.common.SPManager;
import evnotra.common.enums.DeviceType;
import evnotra.service.TranslationService;
import evnotra.service.resources.ExtResourceManager;
import evnotra.view.EvnoTraApplication;
import evnotra.view.AppBackend;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A1-A4: start-up through the splash screen, and what every screen gets from the app. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void startDownloadsThePacksThenOpensTheContentScreen() throws Exception {
        // The backend must run before the splash is built, since the app finds it through the
        // settings URL property.
        AppBackend.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash starts its next activity, which happens only after the packs have
        // been handled.
        Intent next = AppBackend.await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        File dir = ExtResourceManager.getInstance().resourcesDir;
        // The common pack and the pack for the xhdpi qualifier both end up extracted under
        // resourcesDir.
        assertTrue(new File(dir, "common/images/logo.png").isFile());
        assertTrue(new File(dir, "xhdpi/images/background.png").isFile());
        // The download folder exists and is empty afterwards. list() returns null for a missing
        // folder, so this line would fail with an exception in that case.
        assertEquals(0, new File(splash.getFilesDir(), "download").list().length);
        // The two defaults differ (0 and -1), so a missing key cannot make the values match by
        // accident.
        assertEquals(SPManager.getInt("evnotra.core.applicationVersion", 0), SPManager.getInt("evnotra.dyn.extracted", -1));
    }

    @Test
    public void aPackTheBackendLacksShowsTheError() throws Exception {
        AppBackend.start(); // mdpi: the backend has no mdpi pack
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String error = TranslationService.getInstance().translate("DOWNLOADING_RESOURCES_ERROR");
        // contentEquals is used because the label's text is a CharSequence.
        AppBackend.await(() -> error.contentEquals(splash.statusLabel.getText()));
        // Makes sure the key was really translated, so the wait above did not match the raw key.
        assertNotEquals("DOWNLOADING_RESOURCES_ERROR", error);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aScreenIsWiredToTheAppAndTracksTheForeground() throws Exception {
        AppBackend.loadSettings();
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class).setup();
        ContentActivity screen = controller.get();
        EvnoTraApplication app = EvnoTraApplication.getInstance();
        // The screen is registered on both buses, and the next check shows they are two different
        // instances.
        assertTrue(app.eventBus.isRegistered(screen));
        assertTrue(app.secondaryEventBus.isRegistered(screen));
        assertNotSame(app.eventBus, app.secondaryEventBus);
        assertSame(screen, ActivityTracker.getCurrentActivity());
        assertEquals(app.deviceInfo.deviceType == DeviceType.Phone, screen.isPhone);
        assertTrue(app.inForeground);
        // Pausing the only screen clears the application's foreground flag.
        controller.pause();
        assertFalse(app.inForeground);
    }

    @Test
    public void aScreenRestoredIntoANewProcessGoesBackToTheSplash() throws Exception {
        // Resets the static flag through reflection, as in a fresh process that has not run the
        // splash.
        Field initialized = BaseActivity.class.getDeclaredField("appInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        // Only create runs, with a non-null Bundle, which is how a restore from saved state looks.
        ContentActivity screen = Robolectric.buildActivity(ContentActivity.class).create(new Bundle()).get();
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(screen.needsRestart);
    }
}
