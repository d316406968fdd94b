/*
 * Immutable pair of the content URI whose license failed and the failure description, read through
 * getters.
 */
package com.lantalia.mediaplayer;

/**
 * Why a license acquisition failed, for the content it was asked for.
 */
public class MediaPlayer$LicenseAcquisitionError {
    private final String mUri;
    private final String mDescription;

    public MediaPlayer$LicenseAcquisitionError(String uri, String description) {
        mUri = uri;
        mDescription = description;
    }

    public String getUri() {
        return mUri;
    }

    public String getErrorDescription() {
        return mDescription;
    }
}
