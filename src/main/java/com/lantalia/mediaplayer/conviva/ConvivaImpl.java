/*
 * Holds what a Conviva session needs from the player: the status source, the customer key, the
 * gateway address and the flag bits. They are kept in package-visible final fields so the session
 * monitor can read them.
 */
package com.lantalia.mediaplayer.conviva;

import com.conviva.ConvivaStreamerProxy;
import com.lantalia.mediaplayer.MediaLog;
import com.lantalia.mediaplayer.StatusReporter;

/**
 * The player's side of a Conviva session: the session monitor reads the player's status through
 * the StatusReporter this proxy is built with. flags: 1 logs the session (debug), 4096 runs
 * without an outside Conviva client.
 */
public class ConvivaImpl implements ConvivaStreamerProxy {
    private static final String TAG = "ConvivaImpl";

    final StatusReporter mStatusReporter;
    final String mCustomerKey;
    final String mGatewayUrl;
    final int mFlags;

    public ConvivaImpl(StatusReporter reporter, String customerKey, String gatewayUrl, int flags) {
        mStatusReporter = reporter;
        mCustomerKey = customerKey;
        mGatewayUrl = gatewayUrl;
        mFlags = flags;
        // Only bit 1 is tested here; any other flag bits are just stored.
        if ((flags & 1) != 0) {
            MediaLog.d(TAG, "proxy created, key=" + customerKey + ", gateway=" + gatewayUrl + ", flags=" + flags);
        }
    }
}
