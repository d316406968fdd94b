/*
 * Builds JSON bodies for player events and bookmarks as ordered maps and posts them through
 * ApiClient.send with itself as the callback. Every answer, including those for buffer reports
 * that name this object, therefore reaches onResponse on the main thread. The address for each
 * post is read from ServiceLocator's settings at the moment of the call.
 */
package evnotra.service.player;

import evnotra.common.AppLog;
import evnotra.common.enums.TrackingEvent;
import evnotra.contract.model.ContentItem2;
import evnotra.model.entity.AppSettings;
import evnotra.service.network.NetworkMonitor;
import evnotra.service.tracking.ApiClient;
import evnotra.service.tracking.ConfigLocator;
import evnotra.service.tracking.ServiceLocator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports the player's events and bookmarks to the settings' tracking addresses, and gets the
 * answers of the buffer reports the player posts through ApiClient. Positions are in seconds.
 */
public final class PlaybackTracker implements ApiClient.Callback {

    public ConfigLocator config = ConfigLocator.getInstance();
    public NetworkMonitor network = new NetworkMonitor();

    /** An event of a live programme's session. */
    public void trackEvent(TrackingEvent event, ContentItem2 content, int position, String url, String sessionId) {
        // Live events go to the live tracking address and carry SessionId; the player events below
        // carry PlayerSessionId instead.
        Map<String, Object> body = event(event, content, position, url);
        body.put("SessionId", sessionId);
        post(settings().getLiveTrackingUrl(), body);
    }

    public void trackEvent(TrackingEvent event, ContentItem2 content, int position, String url, String playerSessionId, boolean isTrailer,
            boolean downloaded) {
        // The shared fields come first, in the order Event, ContentId, Position, Url, because
        // event builds a LinkedHashMap and the JSON keeps insertion order.
        Map<String, Object> body = event(event, content, position, url);
        body.put("PlayerSessionId", playerSessionId);
        body.put("IsTrailer", isTrailer);
        body.put("Downloaded", downloaded);
        post(settings().getPlayerEventTrackingUrl(), body);
    }

    /** Where the customer is in the title; the next purchase of it starts there. */
    public void saveBookmark(String playerSessionId, ContentItem2 content, int position, boolean downloaded) {
        // Unlike an event, a bookmark carries no Event or Url, only the session, the title, the
        // position and whether it plays from a download.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("PlayerSessionId", playerSessionId);
        body.put("ContentId", content.getId());
        body.put("Position", position);
        body.put("Downloaded", downloaded);
        post(settings().getPositionUrl(), body);
    }

    @Override
    public void onResponse(int status, String body) {
        // Any other status is only logged; reports are not sent again. Status 0 means no answer
        // came.
        if (status != 200) {
            AppLog.warn("PlaybackTracker", "report not taken: " + status);
        }
    }

    private static Map<String, Object> event(TrackingEvent event, ContentItem2 content, int position, String url) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("Event", event.name());
        body.put("ContentId", content.getId());
        body.put("Position", position);
        body.put("Url", url);
        return body;
    }

    /**
     * Read on every post, so a change of settings applies to the next report.
     */
    private static AppSettings settings() {
        return ServiceLocator.getInstance().settings;
    }

    private void post(String url, Map<String, Object> body) {
        ApiClient.send("POST", url, body, this);
    }
}
