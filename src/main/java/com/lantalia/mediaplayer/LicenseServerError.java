/*
 * Uses two regexes to pull the fault text and an optional status code out of a license server's
 * SOAP fault body, then formats them as one message.
 */
package com.lantalia.mediaplayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fault a license server answers with (HTTP 500): a SOAP fault whose faultstring says what
 * went wrong, with an optional StatusCode in its detail.
 */
class LicenseServerError {
    /**
     * The optional prefix group accepts any namespace prefix, so <faultstring> and
     * <soap:faultstring> both match. DOTALL lets the text span lines, and the lazy group stops at
     * the first closing tag.
     */
    private static final Pattern FAULT = Pattern.compile(
            "<(?:\\w+:)?faultstring>(.*?)</(?:\\w+:)?faultstring>", Pattern.DOTALL);
    private static final Pattern STATUS = Pattern.compile(
            "<(?:\\w+:)?StatusCode>(.*?)</(?:\\w+:)?StatusCode>", Pattern.DOTALL);

    private final String mFault;
    private final String mStatus;

    private LicenseServerError(String fault, String status) {
        mFault = fault;
        mStatus = status;
    }

    /**
     * Null when the text holds no fault.
     */
    static LicenseServerError parse(String body) {
        if (body == null) return null;
        Matcher f = FAULT.matcher(body);
        if (!f.find()) return null;
        Matcher s = STATUS.matcher(body);
        // Example: a body with <faultstring> Bad key </faultstring> and no StatusCode gives
        // "License server error: Bad key".
        return new LicenseServerError(f.group(1).trim(), s.find() ? s.group(1).trim() : null);
    }

    @Override
    public String toString() {
        return "License server error: " + mFault + (mStatus != null ? " (status " + mStatus + ")" : "");
    }
}
