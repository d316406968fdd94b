/*
 * Runs device registration on its own thread and records success in a marker file.
 */
package com.lantalia.playready;

import android.util.Log;

import java.io.IOException;

/**
 * Registers the device with the registration server once, off the caller's thread, and writes the
 * marker file on success so later processes skip it.
 */
class RegistrationTask extends Thread {
    private static final String TAG = "RegistrationTask";

    private final DeviceRegistrator mRegistrator;

    RegistrationTask(DeviceRegistrator registrator) {
        mRegistrator = registrator;
    }

    @Override
    public void run() {
        try {
            DeviceRegistrator.registerDevice(mRegistrator.mDeviceId, mRegistrator.mCustomerId, mRegistrator.mExtra);
            // Reached only when registration did not throw, so a failed attempt leaves no marker;
            // only IOException is caught and logged.
            mRegistrator.writeRegFile(mRegistrator.mDrmPath);
        } catch (IOException e) {
            Log.w(TAG, "device registration failed: " + e);
        }
    }
}
