/*
 * Extends ProgressCallback, so implementers provide onProgress as well as setDownloadProgress,
 * both float-valued, plus setPlayerController.
 */
package evnotra.contract.views;

import evnotra.contract.callbacks.ProgressCallback;
import evnotra.contract.callbacks2.PlayerController;

/**
 * Download Contract
 */
public interface DownloadView extends ProgressCallback {

    void setDownloadProgress(float progress);

    void setPlayerController(PlayerController playerController);
}
