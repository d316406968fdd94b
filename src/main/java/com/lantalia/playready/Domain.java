/*
 * Builds a domain from a native info line by splitting it into fields and converting each id that
 * is present to a Guid.
 */
package com.lantalia.playready;

import java.util.Map;

/**
 * One domain stored on the device. The native info line reads "service=<guid>;account=<guid>";
 * a missing id stays null.
 */
public class Domain {
    private final Guid mServiceId;
    private final Guid mAccountId;

    public Domain(String nativeInfo) {
        Map<String, String> f = Utils.parseFields(nativeInfo);
        // A malformed id makes Guid throw IllegalArgumentException, so the constructor fails
        // instead of storing null.
        mServiceId = f.containsKey("service") ? new Guid(f.get("service")) : null;
        mAccountId = f.containsKey("account") ? new Guid(f.get("account")) : null;
    }

    public Guid getServiceId() {
        return mServiceId;
    }

    public Guid getAccountId() {
        return mAccountId;
    }
}
