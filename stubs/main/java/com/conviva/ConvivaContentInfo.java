package com.conviva;

import java.util.Map;

/**
 * Stand-in for the Conviva LivePass SDK's content description (the SDK is not served): the values
 * the app fills in before creating a session.
 */
public class ConvivaContentInfo {
    public final Map<String, String> tags;
    public String assetName;
    public String defaultReportingCdnName;
    public String streamUrl;
    public boolean isLive;
    public String playerName;
    public String viewerId;
    public String deviceType;

    public ConvivaContentInfo(String assetName, Map<String, String> tags) {
        this.assetName = assetName;
        this.tags = tags;
    }
}
