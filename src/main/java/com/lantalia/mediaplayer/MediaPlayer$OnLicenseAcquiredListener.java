/*
 * Callback contract reporting the outcome of a license acquisition as a state, a numeric error
 * code and an error object.
 */
package com.lantalia.mediaplayer;

/**
 * Called once on the acquisition thread. state is 0 when the license was acquired, 1 for other
 * failures and MEDIA_ERROR_PLAYREADY_DRM for DRM failures.
 */
public interface MediaPlayer$OnLicenseAcquiredListener {
    public void onLicenseAcquired(int state, int errorCode, MediaPlayer$LicenseAcquisitionError error);
}
