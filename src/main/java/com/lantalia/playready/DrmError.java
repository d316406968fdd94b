/*
 * Looks up a PlayReady result code in a small fixed table to attach a readable name and
 * description. When the code is not found, the defaults set in the field initializers remain.
 */
package com.lantalia.playready;

/**
 * A PlayReady result code with its name and description. Codes not in the table are named
 * "DRM_E_UNKNOWN".
 */
public class DrmError {
    private static final Object[][] TABLE = {
        { 0x8004C013, "DRM_E_LICENSENOTFOUND", "No license was found for the content." },
        { 0x8004C009, "DRM_E_LICENSEEXPIRED", "The license has expired." },
        { 0x8004A019, "DRM_E_NOPROTECTIONHEADER", "The content carries no PlayReady protection header." },
        { DrmException.DRM_NO_ERROR_IN_EXCEPTION, "DRM_NO_ERROR_IN_EXCEPTION", "The exception carried no error code." },
    };

    private final int mErrorCode;
    private String mName = "DRM_E_UNKNOWN";
    private String mDescription = "Unknown DRM error.";

    public DrmError(int errorCode) {
        mErrorCode = errorCode;
        for (Object[] row : TABLE) {
            // The table entry is unboxed and compared with the code; a code with no matching row
            // leaves the defaults in place.
            if ((Integer) row[0] == errorCode) {
                mName = (String) row[1];
                mDescription = (String) row[2];
            }
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorName() {
        return mName;
    }

    public String getErrorDescription() {
        return mDescription;
    }

    /**
     * Eight upper-case hex digits, without the "0x" prefix.
     */
    public String getHexErrorCode() {
        // Negative codes print in their 32-bit two's-complement form, so 0x8004C013 gives
        // "8004C013" and 255 gives "000000FF".
        return String.format("%08X", mErrorCode);
    }
}
