package evnotra.service.analytics;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdobeAnalytics.class)
public class AdobeAnalyticsBackendTest {

    @Test
    public void sendsOnlyWithContextAndLifecycle() {
        AdobeAnalyticsBackend backend = new AdobeAnalyticsBackend();
        backend.collectLifeCycleData(true);
        backend.trackState("Before context", new HashMap<>());
        backend.setContext(RuntimeEnvironment.getApplication());
        backend.trackState("Home", new HashMap<>());
        backend.trackAction("SignIn", new HashMap<>());
        backend.collectLifeCycleData(false);
        backend.trackState("Paused", new HashMap<>());

        assertEquals(2, ShadowAdobeAnalytics.calls.size());
        assertEquals("Home", ShadowAdobeAnalytics.calls.get(0)[1]);
        assertEquals("SignIn", ShadowAdobeAnalytics.calls.get(1)[1]);
    }
}
