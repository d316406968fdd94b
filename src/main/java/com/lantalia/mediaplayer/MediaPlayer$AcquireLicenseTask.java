/*
 * Runs PlayReady license acquisition on its own thread and reports the result to one listener.
 * start() begins a thread that calls run(), which calls the static acquireLicenseInternal. That
 * method reads the content's protection data, builds a license challenge, posts it to the license
 * URLs and hands the reply to the DRM agent. run() turns each kind of failure into a state and an
 * error code, then calls the new listener if one is set, otherwise the legacy one. The fields are
 * set only in the constructors and are read on the worker thread.
 */
package com.lantalia.mediaplayer;

import com.lantalia.playready.Agent;
import com.lantalia.playready.DrmError;
import com.lantalia.playready.DrmException;
import com.lantalia.playready.ProtectionData;

import java.io.IOException;

class MediaPlayer$AcquireLicenseTask implements Runnable {

    String mCustomData;

    MediaPlayer$OnLicenseAcquiredListener mListener;

    String mLaUrl;

    MediaPlayer$DRMAsyncProcessListener mLegacyListener = null;

    String mHeaders;

    String mURI;

    /**
     * The new listener is nulled, so run() falls through to the legacy callback.
     */
    @Deprecated public MediaPlayer$AcquireLicenseTask(String data, String laURL, String header, String customData, MediaPlayer$DRMAsyncProcessListener l) {
        mURI = data;
        mLaUrl = laURL;
        mHeaders = header;
        mCustomData = customData;
        mListener = null;
        mLegacyListener = l;
    }

    /**
     * mLegacyListener keeps its null initializer, so only mListener can be called.
     */
    public MediaPlayer$AcquireLicenseTask(String data, String laURL, String header, String customData, MediaPlayer$OnLicenseAcquiredListener l) {
        mURI = data;
        mLaUrl = laURL;
        mHeaders = header;
        mCustomData = customData;
        mListener = l;
    }

    @Override
    public void run() {
        // Outcomes traced through the catches. Success gives state 0 and code 0 with no message. A
        // DrmException gives state 10000 and the DRM error code. An IllegalArgumentException keeps
        // state 1 with code -100103. An IOException gives state 1 and -1004. Any other exception,
        // including the NullPointerException for a null LA URL, gives state 1 and -1.
        int state = 1; // error
        int errorCode = 0;
        MediaPlayer$LicenseAcquisitionError errorMsg = null;
        try {
            MediaPlayer$AcquireLicenseTask.acquireLicenseInternal(mURI, mLaUrl, mHeaders, mCustomData);
            state = 0; // acquired
        } catch (DrmException e) {
            state = MediaPlayer.MEDIA_ERROR_PLAYREADY_DRM;
            errorCode = e.getDrmError().getErrorCode();
            DrmError err = e.getDrmError();
            errorMsg = new MediaPlayer$LicenseAcquisitionError(mURI, "DRM error: " + err.getErrorName() + "(" + err.getErrorDescription() + ")");
        } catch (IllegalArgumentException e) {
            errorCode = -100103;
            errorMsg = new MediaPlayer$LicenseAcquisitionError(mURI, e.toString());
        } catch (Exception e) {
            // IOException reaches here unchecked from doHttpTransactionWithURLRotation
            if (e instanceof IOException) {
                errorCode = -1004; // MEDIA_ERROR_IO
            } else {
                errorCode = -1;
            }
            errorMsg = new MediaPlayer$LicenseAcquisitionError(mURI, e.toString());
        }

        // If both listeners are null, the result is dropped. Callbacks run on the worker thread,
        // not on the thread that called start().
        if (mListener != null) {
            mListener.onLicenseAcquired(state, errorCode, errorMsg);
        } else if (mLegacyListener != null) {
            // On success errorMsg is null, so the legacy listener gets null too.
            MediaPlayer$DRMAsyncTaskError eMsgODKP = errorMsg != null
                    ? new MediaPlayer$DRMAsyncTaskError(errorMsg.getUri(), errorMsg.getErrorDescription())
                    : null;
            mLegacyListener.onAsyncProcessDone(state, errorCode, eMsgODKP);
        }
    }

    /**
     * Each call starts a new thread, so two calls run two acquisitions.
     */
    public void start() {
        new Thread(this).start();
    }

    /**
     * Runs synchronously on the caller's thread, so it can be called directly when no callback
     * thread is wanted.
     */
    public static void acquireLicenseInternal(String data, String laURL, String header, String customData)
    throws DrmException {
        if (laURL == null) throw new NullPointerException("laUrl is null");
        ProtectionData pd = MediaPlayer.getProtectionData("PlayReady", data);
        // Missing protection data becomes a DrmException, so run() reports it through its DRM
        // branch.
        if (pd == null) throw new DrmException(-2147180519);
        if (!pd.getScheme().equals("PlayReady")) throw new IllegalArgumentException(
        "This may not be a PlayReady content.");
        byte[] challenge = Agent.generateLicenseRequestMessage(pd, customData);
        // LA URLs are separated by '\n' and tried in order
        byte[] resp = MediaPlayer.doHttpTransactionWithURLRotation(laURL.split("\n"), header,
        challenge);
        // A DrmException from here or from challenge generation reaches run()'s DRM branch.
        Agent.processLicenseResponseMessage(resp);
    }
}
