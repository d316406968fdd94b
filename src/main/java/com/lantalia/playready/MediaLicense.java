/*
 * Builds a license description from a native info line by reading its kid, usable and expiry
 * fields; usable is true only for the exact value "1".
 */
package com.lantalia.playready;

import java.util.Date;
import java.util.Map;

/**
 * One stored license. The native info line reads "kid=<Base64 key id>;usable=1;expiry=<unix
 * seconds>": usable is 1 when the license may play now, and a missing expiry means it never
 * expires.
 */
public class MediaLicense {
    private final String mKeyId;
    private final boolean mUsable;
    private final Date mExpirationDate;

    public MediaLicense(String nativeInfo) {
        Map<String, String> f = Utils.parseFields(nativeInfo);
        mKeyId = f.get("kid");
        mUsable = "1".equals(f.get("usable"));
        String expiry = f.get("expiry");
        // Seconds are scaled to milliseconds for Date, so expiry=60 gives a date 60000 ms after
        // the epoch; a non-numeric value throws NumberFormatException.
        mExpirationDate = (expiry != null) ? new Date(Long.parseLong(expiry) * 1000L) : null;
    }

    public boolean isUsable() {
        return mUsable;
    }

    public Date getExpirationDate() {
        return mExpirationDate;
    }

    public String getKeyId() {
        return mKeyId;
    }
}
