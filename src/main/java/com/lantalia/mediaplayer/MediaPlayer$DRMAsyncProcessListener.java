/*
 * Callback that receives a license task's final state, error code and error details.
 */
package com.lantalia.mediaplayer;

/**
 * Legacy form of MediaPlayer$OnLicenseAcquiredListener, with the same state and code.
 */
public interface MediaPlayer$DRMAsyncProcessListener {
    public void onAsyncProcessDone(int state, int errorCode, MediaPlayer$DRMAsyncTaskError error);
}
