/*
 * Wraps the Adobe SDK behind AnalyticsBackend and keeps two flags, one for context and one for
 * lifecycle collection. State and action calls reach Adobe only after setContext has run and
 * lifecycle collection is on, in either order.
 */
package evnotra.service.analytics;

import android.content.Context;
import android.util.Log;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import java.util.Map;

/**
 * Adobe Tracker implementation.
 */
public final class AdobeAnalyticsBackend implements AnalyticsBackend {
    /**
     * Set once setContext has handed the context to Config; no method clears it.
     */
    private boolean contextSet = false;
    /**
     * Follows the last collectLifeCycleData argument, so pausing lifecycle collection also mutes
     * trackState and trackAction.
     */
    private boolean lifeCycleEnabled = false;

    @Override
    public final void setContext(final Context context) {
        Log.i("e/androidruntime", "setContext, context: " + context);

        Config.setContext(context);
        contextSet = true;
    }

    @Override
    public final void collectLifeCycleData(final boolean value) {
        Log.i("e/androidruntime", "collectLifeCycleData, value: " + value);

        if (value) {
            Config.collectLifecycleData();
            lifeCycleEnabled = true;
        } else {
            Config.pauseCollectingLifecycleData();
            lifeCycleEnabled = false;
        }
    }

    @Override
    public final void trackState(final String state, final Map<String, Object> parameters) {
        // An event sent before both flags are true is dropped, not queued.
        if (lifeCycleEnabled && contextSet) {
            Log.i("e/androidruntime", "AdobeTracker.trackState, state: " + state + ", parameters: " + parameters);
            Analytics.trackState(state, parameters);
        }
    }

    @Override
    public final void trackAction(final String action, final Map<String, Object> parameters) {
        if (lifeCycleEnabled && contextSet) {
            Log.i("e/androidruntime", "AdobeTracker.trackAction, action: " + action + ", parameters: " + parameters);
            Analytics.trackAction(action, parameters);
        }
    }

}
