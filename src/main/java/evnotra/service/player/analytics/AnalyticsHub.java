/*
 * One process-wide instance keeps the tracker in a public field, which stays null until set from
 * outside, so every play reads and writes the same tracker.
 */
package evnotra.service.player.analytics;

import evnotra.service.analytics.AdobeTracker;

/**
 * Holds the one video heartbeat tracker, which the player builds once and keeps for later plays.
 */
public final class AnalyticsHub {
    private static final AnalyticsHub instance = new AnalyticsHub();

    public AdobeTracker adobeTracker;
    public String tag = "AnalyticsHub";

    private AnalyticsHub() {
    }

    public static AnalyticsHub getInstance() {
        return instance;
    }
}
