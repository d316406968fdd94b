/*
 * Posts a JSON object of Category, Action and Label to the event tracking address through
 * ApiClient with no callback, so the answer and any failure go no further than ApiClient's log.
 */
package evnotra.service.tracking;

import evnotra.model.entity.AppSettings;

/**
 * Page events (audio or subtitle change, cast send), posted to the settings' event tracking
 * address.
 */
public final class AnalyticsService {

    private static final AnalyticsService instance = new AnalyticsService();

    private AnalyticsService() {
    }

    public static AnalyticsService getInstance() {
        return instance;
    }

    public static void trackEvent(String category, String action, String label) {
        AppSettings settings = ServiceLocator.getInstance().settings;
        // Before settings are loaded, the event is dropped, not queued.
        if (settings != null) {
            ApiClient.send("POST", settings.getEventTrackingUrl(), ApiClient.fields("Category", category, "Action", action, "Label", label), null);
        }
    }
}
