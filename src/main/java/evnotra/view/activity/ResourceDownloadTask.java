/*
 * A background task for SplashActivity. onPreExecute shows progress at 0, then doInBackground
 * downloads two zip packs in a set order: the common pack, then the flavor pack. Each pack is
 * unpacked into its own folder under the manager's resources directory. The task records progress
 * on the shared ExtResourceManager in packCount and packIndex, and sends any nonzero download
 * result to the manager's handler. onPostExecute continues the splash startup on success and shows
 * a download error otherwise.
 */
package evnotra.view.activity;

import android.os.AsyncTask;

import evnotra.common.SPManager;
import evnotra.common.AppLog;
import evnotra.common.FileUtils;
import evnotra.common.Brand;
import evnotra.common.AppConfig;
import evnotra.service.resources.ExtResourceManager;
import evnotra.service.tracking.ServiceLocator;

import java.io.File;

final class ResourceDownloadTask extends AsyncTask {
    final SplashActivity activity;
    /**
     * Set by the caller before execute; doInBackground reads it once and passes it to both
     * downloads.
     */
    DownloadProgressListener progressListener;

    ResourceDownloadTask(SplashActivity activity) {
        this.activity = activity;
    }

    // Downloads and extracts the common pack first, then the flavor pack
    @Override
    protected final Object doInBackground(Object... params) {
        ExtResourceManager manager = ExtResourceManager.getInstance();
        DownloadProgressListener listener = this.progressListener;
        // With no base URL, nothing is downloaded and the task reports failure.
        manager.baseUrl = ServiceLocator.getInstance().settings.getAndroidBaseUrl();
        boolean downloaded;
        if (manager.baseUrl == null) {
            AppLog.warn("ExtResources", "downloadResourcePackages: AndroidBaseUrl is empty");
            downloaded = false;
        } else {
            manager.packCount = 2;
            manager.packIndex = 0;
            // This overwrites the manager's baseUrl with the versioned form, so the manager keeps
            // it after this task.
            manager.baseUrl = manager.baseUrl + "/" + manager.version + "/";
            FileUtils.prepareDirectory(manager.resourcesDir);
            // The name is built as region, version with dots turned to dashes, then variant and
            // pack. Example: version "3.2" for the CINEMAX brand gives the prefix
            // "latin_america-3-2-" followed by the variant and "-common.zip".
            String prefix = (AppConfig.brand == Brand.CINEMAX ? "latin_america-" : "europe-")
                    + manager.version.replace(".", "-") + "-";
            String packPrefix = prefix + manager.variant + "-";
            String commonPackName = packPrefix + "common.zip";
            String flavorPackName = packPrefix + manager.flavor + ".zip";
            File downloadDir = FileUtils.getDirectory(manager.context, "download");
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            File commonPackFile = new File(downloadDir, commonPackName);
            File flavorPackFile = new File(downloadDir, flavorPackName);
            // The flavor pack is tried only if this download returns 0. Any other result is
            // treated as an error code and sent to the handler.
            int commonResult = ExtResourceManager.downloadFile(manager.baseUrl + commonPackName, commonPackFile, listener);
            if (commonResult != 0) {
                if (manager.handler != null) {
                    manager.handler.sendEmptyMessage(commonResult);
                }
                AppLog.warn("ExtResources", "downloadResourcePackages: downloadFile error of common pack");
                downloaded = false;
            } else {
                File commonDir = new File(manager.resourcesDir.getAbsolutePath() + "/common");
                commonDir.mkdirs();
                FileUtils.unzip(commonPackFile.getAbsolutePath(), commonDir.getAbsolutePath());
                // Each zip is deleted once it has been extracted into its folder.
                commonPackFile.delete();
                manager.packIndex = 1;
                int flavorResult = ExtResourceManager.downloadFile(manager.baseUrl + flavorPackName, flavorPackFile, listener);
                if (flavorResult != 0) {
                    if (manager.handler != null) {
                        manager.handler.sendEmptyMessage(flavorResult);
                    }
                    AppLog.warn("ExtResources", "downloadResourcePackages: downloadFile error of flavor pack");
                    downloaded = false;
                } else {
                    File flavorDir = new File(manager.resourcesDir.getAbsolutePath() + "/" + manager.flavor);
                    flavorDir.mkdirs();
                    FileUtils.unzip(flavorPackFile.getAbsolutePath(), flavorDir.getAbsolutePath());
                    flavorPackFile.delete();
                    manager.onPackagesExtracted();
                    // Stores the current application version under the extracted key, marking
                    // which version's packs are on disk.
                    SPManager.putInt("evnotra.dyn.extracted", SPManager.getInt("evnotra.core.applicationVersion", 0));
                    manager.ready = true;
                    downloaded = true;
                }
            }
        }
        return Boolean.valueOf(downloaded);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean downloaded = (Boolean)result;
        if (downloaded.booleanValue()) {
            activity.onResourcesDownloaded();
            if (activity.isCinemax) {
                // Cinemax shows the LOADING text as translated; other brands show it in upper
                // case.
                activity.statusLabel.setText(activity.translator.translate("LOADING"));
            } else {
                activity.statusLabel.setText(activity.translator.translate("LOADING").toUpperCase());
            }
            activity.continueStartup();
            return;
        } else {
            activity.showDownloadError(activity.translator.translate("DOWNLOADING_RESOURCES_ERROR"));
            return;
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.showDownloadProgress(0);
    }
}
