/*
 * Robolectric shadow that replaces the SDK's static trackState and trackAction, appending each
 * call to a shared static list instead of sending it. The list keeps its entries across tests
 * until a test clears it.
 */
package evnotra.service.analytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Records the page views and actions handed to the measurement SDK; tests clear it. */
@Implements(com.adobe.mobile.Analytics.class)
public class ShadowAdobeAnalytics {
    /** One entry per call: {"state" or "action", name, context data}. */
    public static final List<Object[]> calls = new ArrayList<>();

    @Implementation
    protected static void trackState(String state, Map<String, Object> data) {
        calls.add(new Object[] {"state", state, data});
    }

    @Implementation
    protected static void trackAction(String action, Map<String, Object> data) {
        calls.add(new Object[] {"action", action, data});
    }
}
