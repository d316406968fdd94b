/*
 * Exercises TimelineBuffer, the quantum reporter and EventCounters through a PlayerEventTracker on
 * a fresh Channel. The helpers build ChannelInfo fixtures and TimelineEntry items with exact
 * millisecond timestamps, so every expected duration is a plain difference of those times. Reports
 * are read back as lists of field values turned into strings.
 */
package com.selrilin.analytics.core.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.media.tracking.core.event.Channel;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.ChannelInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.report.Report;
import com.selrilin.sdk.analytics.media.tracking.core.model.report.ReportItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The timeline, quantum report and counter rules the heartbeat reports rest on. */
@RunWith(RobolectricTestRunner.class)
public class TimelineRulesTest {
    /**
     * JUnit creates a new test instance per method, so each test gets its own tracker and
     * counters.
     */
    private final PlayerEventTracker tracker = new PlayerEventTracker(new Channel());
    private final ChannelInfo main = channel("main", "c1", null);

    private static ChannelInfo channel(String type, String id, ChannelInfo parent) {
        ChannelInfo channel = new ChannelInfo();
        channel.type = type;
        channel.id = id;
        channel.name = id;
        channel.mediaType = "vod";
        channel.parent = parent;
        return channel;
    }

    private static TimelineEntry at(ChannelInfo channel, String type, long ms) {
        // The timestamp is set after construction so that durations follow only from the given
        // milliseconds.
        TimelineEntry entry = new TimelineEntry(channel, null, null, type, 0.0);
        entry.timestamp = new Date(ms);
        return entry;
    }

    private static List<String> items(Report report, String field) {
        List<String> values = new ArrayList<>();
        for (ReportItem item : report.getItems()) {
            // Values are compared as text, so durations appear as strings such as "9500".
            values.add(String.valueOf(item.event.getFields().get(field).value));
        }
        return values;
    }

    @Test
    public void durationsCloseWhenTheNextItemArrives() {
        TimelineBuffer timeline = new TimelineBuffer(tracker);
        TimelineEntry start = at(main, "start", 1000);
        TimelineEntry play = at(main, "play", 1500);
        TimelineEntry active = at(main, "active", 10000);
        timeline.addItem(start);
        timeline.addItem(play);
        timeline.addItemWithDuration(active);

        // start: 1500 - 1000 = 500; play: 10000 - 1500 = 8500; active: 10000 - 1000 = 9000,
        // counted from the first item.
        assertEquals(500L, (long) start.duration);
        assertEquals(8500L, (long) play.duration);
        assertEquals(9000L, (long) active.duration);
        // The counter key is channel id, media type and entry type.
        assertEquals(8500L, (long) tracker.counters.durationByKey.get("c1.vod.play"));
        // The open play goes on past the marker, from the marker's time.
        TimelineEntry reopened = timeline.getLastItem();
        assertEquals("play", reopened.type);
        assertSame(play, reopened.previous);
        assertEquals(10000L, reopened.timestamp.getTime());
    }

    @Test
    public void quantumReportsMergeRepeatedStatesAndNeedAnActiveMarker() {
        tracker.channelInfo = main;
        tracker.timeline = new TimelineBuffer(tracker);
        // play lasts 0–2000, buffer 2000–2500, and play again 2500–10000.
        tracker.timeline.addItem(at(main, "play", 0));
        tracker.timeline.addItem(at(main, "buffer", 2000));
        tracker.timeline.addItem(at(main, "play", 2500));
        tracker.timeline.addItemWithDuration(at(main, "active", 10000));

        // The two plays merge into 2000 + 7500 = 9500; buffer gives 500 and the active marker
        // 10000.
        Report report = tracker.quantumReporter.createQuantumReport(10L, false);
        assertEquals(List.of("play", "buffer", "active"), items(report, "type"));
        assertEquals(List.of("9500", "500", "10000"), items(report, "duration"));

        tracker.timeline.addItem(at(main, "pause", 11000));
        // With no new active marker, a non-closing report returns null.
        assertNull(tracker.quantumReporter.createQuantumReport(10L, false));
        Report closing = tracker.quantumReporter.createQuantumReport(10L, true);
        assertEquals(List.of("play", "pause"), items(closing, "type"));
        // The reopened play runs from the marker at 10000 to the pause at 11000, giving 1000; the
        // still-open pause reports 0.
        assertEquals(List.of("1000", "0"), items(closing, "duration"));
        // A pause stays closed at the marker, so a close right after it has nothing to report.
        tracker.timeline.addItemWithDuration(at(main, "active", 20000));
        assertNull(tracker.quantumReporter.createQuantumReport(10L, true));
    }

    @Test
    public void countersKeyAdItemsByTheirContentExceptActiveOnes() {
        // An ad channel whose parent is the main content.
        ChannelInfo ad = channel("ad", "a1", main);
        TimelineEntry adPlay = at(ad, "play", 0);
        adPlay.duration = 300L;
        tracker.counters.increment(adPlay);
        tracker.counters.increment(adPlay);
        tracker.counters.addDuration(adPlay);

        // Ad play items are keyed by the parent content, so two increments give 2 under
        // c1.vod.play.
        assertEquals(2L, (long) tracker.counters.countByKey.get("c1.vod.play"));
        assertEquals(300L, (long) tracker.counters.durationByKey.get("c1.vod.play"));
        // Active items keep the ad's own id in their key.
        assertEquals("a1.vod.active", EventCounters.keyOf(at(ad, "active", 0)));
        tracker.counters.resetCounters("c1", "vod");
        // The reset keeps the key but sets its count to 0.
        assertEquals(0L, (long) tracker.counters.countByKey.get("c1.vod.play"));
    }
}
