/*
 * Checks what the app holds after BackendTest's setup: settings and operators loaded from the
 * settings address, a signed-in customer with a token, dictionary translations, and resource packs
 * downloaded and unpacked into the files the resource manager indexes.
 */
package evnotra.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import evnotra.common.FileUtils;
import evnotra.service.resources.ExtResourceManager;
import evnotra.service.tracking.ConfigLocator;
import evnotra.service.tracking.ServiceLocator;

import java.io.File;

import org.junit.Test;

public class StartupServicesTest extends BackendTest {

    @Test
    public void settingsComeFromTheSettingsAddressAndTheDeviceSignsIn() {
        assertEquals(server.url() + "/packs", ServiceLocator.getInstance().getSettings().getAndroidBaseUrl());
        assertEquals("Local Cable", ServiceLocator.getInstance().getOperators().getItems().get(0).getName());
        assertEquals("c1", ConfigLocator.getInstance().getCustomer().getId());
        assertNotNull(ConfigLocator.getInstance().token);
    }

    @Test
    public void translationsComeFromTheDictionaryAndAnUnknownKeyStaysAsItIs() {
        assertEquals("Loading", TranslationService.getInstance().translate("LOADING"));
        assertEquals("NO_SUCH_KEY", TranslationService.getInstance().translate("NO_SUCH_KEY"));
    }

    /** What the resource download task does with both packs; a pack the backend lacks gives its error code. */
    @Test
    public void resourcePacksDownloadAndUnpack() throws Exception {
        ExtResourceManager manager = ExtResourceManager.getInstance();
        // The directory and flavor are set directly, so the packs land under the app's files
        // directory and xhdpi is the pack readme.txt resolves to.
        manager.resourcesDir = new File(ServiceContext.getInstance().getFilesDir(), "resources");
        manager.flavor = "xhdpi";
        String base = ServiceLocator.getInstance().settings.getAndroidBaseUrl() + "/3.1/europe-3-1-android-";
        for (String pack : new String[] {"common", "xhdpi"}) {
            File zip = new File(ServiceContext.getInstance().getCacheDir(), pack + ".zip");
            float[] progress = new float[1];
            // downloadFile returns 0 on success and an HTTP status otherwise, and reports progress
            // that ends at 100 percent.
            assertEquals(0, ExtResourceManager.downloadFile(base + pack + ".zip", zip, p -> progress[0] = p));
            assertEquals(100f, progress[0], 0.01f);
            assertTrue(FileUtils.unzip(zip.getPath(), new File(manager.resourcesDir, pack).getPath()));
        }
        // Indexes the unpacked packs by relative path, so images/logo.png is found as a file and
        // readme.txt resolves into the xhdpi folder.
        manager.onPackagesExtracted();
        assertTrue(manager.files.get("images/logo.png").isFile());
        assertTrue(manager.files.get("readme.txt").getPath().endsWith("xhdpi/readme.txt"));

        File missing = new File(ServiceContext.getInstance().getCacheDir(), "missing.zip");
        // The server has no hdpi pack, so the call returns 404 and leaves no partial file behind.
        assertEquals(404, ExtResourceManager.downloadFile(base + "hdpi.zip", missing, null));
        assertFalse(missing.exists());
    }
}
