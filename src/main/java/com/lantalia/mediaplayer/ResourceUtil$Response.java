package com.lantalia.mediaplayer;

import java.util.List;
import java.util.Map;

/**
 * One HTTP response: status, headers and body.
 */
class ResourceUtil$Response {
    private final int mStatus;
    private final Map<String, List<String>> mHeaders;
    private final byte[] mData;

    ResourceUtil$Response(int status, Map<String, List<String>> headers, byte[] data) {
        mStatus = status;
        mHeaders = headers;
        mData = data;
    }

    int getHttpStatusCode() {
        return mStatus;
    }

    /**
     * The values of a header, matched without regard to case; empty when absent.
     */
    String[] getHeader(String name) {
        for (Map.Entry<String, List<String>> e : mHeaders.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
                return e.getValue().toArray(new String[e.getValue().size()]);
            }
        }
        return new String[0];
    }

    byte[] getData() {
        return mData;
    }
}
