/*
 * Carries a DRM error code and resolves it lazily to a DrmError that supplies its name and hex
 * form.
 */
package com.lantalia.playready;

public class DrmException extends Exception {
    private static final long serialVersionUID = 5279397271306855305L;

    /**
     * Sentinel stored when no code is given or when the string code does not parse.
     */
    public static final int DRM_NO_ERROR_IN_EXCEPTION = 0x33333333;
    private DrmError mError = null;
    private int mErrorCode = DRM_NO_ERROR_IN_EXCEPTION;

    public DrmException(int errorCode) {
        super("DRM exception");
        mErrorCode = errorCode;
    }

    private DrmException(String errorCodeString) {
        super("DRM exception");
        try {
            mErrorCode = Integer.parseInt(errorCodeString);
        } catch (NumberFormatException e) {
            mErrorCode = DRM_NO_ERROR_IN_EXCEPTION;
        }
    }

    public DrmError getDrmError() {
        if (mError == null) {
            // Built once on first use and reused, so the two calls in toString share one object.
            mError = new DrmError(mErrorCode);
        }
        return mError;
    }

    @Override
    public String toString() {
        return "DrmException: 0x" + getDrmError().getHexErrorCode() + ", " + getDrmError().getErrorName();
    }
}
