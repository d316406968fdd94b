/*
 * Contract the tracking service uses to send context, lifecycle switches, page states and named
 * actions with parameter maps.
 */
package evnotra.service.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Common interface for analytics backends.
 */
public interface AnalyticsBackend {
    void setContext(Context context);

    void trackState(String state, Map<String, Object> parameters);

    void collectLifeCycleData(boolean value);

    void trackAction(String action, Map<String, Object> parameters);
}
