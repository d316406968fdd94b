/*
 * Once registered, Android calls these methods for every activity; only resume and pause do
 * anything.
 */
package evnotra.service.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import evnotra.service.tracking.Analytics;

/**
 * Turns page and action tracking on while a screen is in front: the backend sends nothing until
 * it has a context and lifecycle collection is on. The Application registers it.
 */
public final class AnalyticsLifecycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        // Passes the application context rather than the activity, so Analytics holds nothing tied
        // to one screen. The context is set on every resume, before collection is enabled.
        Analytics.setContext(activity.getApplicationContext());
        Analytics.enableLifeCycle();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // When one screen opens another, the first pauses before the second resumes, so collection
        // is off only during that gap.
        Analytics.disableLifeCycle();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
