/*
 * Process-wide state for downloading and unpacking resource packs; public fields set from outside
 * give the address, version, flavor, progress counters and target folder. downloadFile streams one
 * pack to disk and reports progress. Once the packs are unpacked, onPackagesExtracted rebuilds the
 * files map by walking resourcesDir/common and then resourcesDir/flavor. Because flavor is walked
 * second, its files replace common files with the same relative path.
 */
package evnotra.service.resources;

import android.content.Context;
import android.os.Handler;

import evnotra.common.AppLog;
import evnotra.contract.callbacks.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The resource packs (common and flavor) the splash screen downloads and unpacks under
 * resourcesDir.
 */
public final class ExtResourceManager {

    private static final ExtResourceManager instance = new ExtResourceManager();

    public String baseUrl;
    /** App version name, such as "3.1" */
    public String version;
    public String variant;
    public String flavor;
    public int packCount;
    public int packIndex;
    public File resourcesDir;
    public Context context;
    /** Gets the error code of a failed download as its message */
    public Handler handler;
    public boolean ready;
    /** The unpacked files by their path inside the pack; the flavor pack's override the common one's. */
    public final Map<String, File> files = new HashMap<>();

    private ExtResourceManager() {
    }

    public static ExtResourceManager getInstance() {
        return instance;
    }

    /**
     * Downloads url into dest, telling listener (may be null) the percent done. Returns 0 on
     * success, else the HTTP status, or -1 when no answer came.
     */
    public static int downloadFile(String url, File dest, ProgressCallback listener) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 is returned as it is, and dest is never opened.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                AppLog.warn("ExtResources", url + ": " + status);
                return status;
            }
            // The length is -1 when the server gives none; the download still runs, but progress
            // is never reported.
            long length = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null && length > 0) {
                        // Computed in float because 100f comes first, so the long division does
                        // not drop fractions; for example, 8 MB done of 32 MB gives 25.0.
                        listener.onProgress(100f * done / length);
                    }
                }
            }
            return 0;
        } catch (IOException e) {
            AppLog.exception("ExtResources", url, e);
            // -1 also covers a write failure partway through, which leaves the partial file at
            // dest.
            return -1;
        }
    }

    /** Makes the unpacked files available by their path inside the pack. */
    public void onPackagesExtracted() {
        // Cleared first so that files no longer present in a re-extracted pack do not linger in
        // the map.
        files.clear();
        collect(new File(resourcesDir, "common"), "");
        collect(new File(resourcesDir, flavor), "");
    }

    private void collect(File dir, String prefix) {
        File[] children = dir.listFiles();
        // listFiles gives null for a missing folder, so a pack not yet unpacked just adds nothing.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // The prefix grows by one level per folder; for example, common/img/logo.png is
                // stored as img/logo.png.
                collect(child, prefix + child.getName() + "/");
            } else {
                files.put(prefix + child.getName(), child);
            }
        }
    }
}
