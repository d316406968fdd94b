/*
 * Drives a ClockTimer under Robolectric by advancing the shadow system clock one second at a time
 * and idling every looper after each step. The timer ticks on the Channel with its interval each
 * time three running seconds have passed. The test collects every tick's timer_interval, checks
 * that stopping pauses the count, that cancel stops ticks, and that destroying the TimerRegistry
 * ends the thread the ticks arrived on.
 */
package com.selrilin.analytics.core.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.event.Event;
import com.media.tracking.core.event.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ClockTimerTest {

    /** Runs the clock for n seconds; 0 only lets the clock thread catch up. */
    private static void seconds(int n) {
        // i = 0 advances the clock by nothing and only idles the loopers; each later step advances
        // by one second and idles them again. seconds(7) makes 7 one-second steps.
        for (int i = 0; i <= n; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(i == 0 ? 0 : 1));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void timerFiresEachIntervalOfRunningSeconds() throws Exception {
        Channel bus = new Channel();
        // Synchronized because ticks are added on the clock thread while the test thread reads the
        // list.
        List<Object> ticks = Collections.synchronizedList(new ArrayList<>());
        // A one-element array lets the lambda record the thread that delivered the tick.
        Thread[] clock = new Thread[1];
        bus.addListener("T", e -> { clock[0] = Thread.currentThread(); return ticks.add(((Map<?, ?>) ((Event) e).data).get("timer_interval")); }, this);
        TimerRegistry registry = new TimerRegistry(bus);
        // Interval of 3 seconds: 7 running seconds fire at seconds 3 and 6, giving two ticks of 3.
        ClockTimer timer = new ClockTimer(bus, registry, "T", "T_ON", "T_OFF", 3);
        // Lets the registry's clock thread start before the timer is started.
        seconds(0);

        timer.start(false);
        seconds(7);
        assertEquals(List.of(3L, 3L), ticks);
        // A stopped timer keeps its count and goes on from it.
        timer.stop(false);
        seconds(5);
        timer.start(false);
        // One second ran after the tick at second 6, and two more bring the count to 3, giving
        // exactly one more tick.
        seconds(2);
        assertEquals(3, ticks.size());
        timer.cancel();
        // After cancel, three more seconds produce no tick.
        seconds(3);
        assertEquals(3, ticks.size());
        // Destroying the registry ends its clock thread.
        registry.destroy();
        // Waits up to 5 seconds for the clock thread to end.
        clock[0].join(5000);
        assertFalse(clock[0].isAlive());
    }
}
