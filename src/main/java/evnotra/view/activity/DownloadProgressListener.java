package evnotra.view.activity;

import evnotra.contract.callbacks.ProgressCallback;

/**
 * Told the percent done of the resource pack being downloaded (on the download's thread).
 */
interface DownloadProgressListener extends ProgressCallback {
}
