/*
 * Immutable record of the content URI and description of a failed license task, exposed as public
 * fields.
 */
package com.lantalia.mediaplayer;

/**
 * Legacy form of MediaPlayer$LicenseAcquisitionError, handed to MediaPlayer$DRMAsyncProcessListener.
 */
public class MediaPlayer$DRMAsyncTaskError {
    public final String mUri;
    public final String mDescription;

    public MediaPlayer$DRMAsyncTaskError(String uri, String description) {
        mUri = uri;
        mDescription = description;
    }
}
