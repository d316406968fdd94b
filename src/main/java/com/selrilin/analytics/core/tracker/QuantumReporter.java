package com.selrilin.analytics.core.tracker;

import com.selrilin.sdk.util.Log;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.DateParts;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.PlaybackEvent;
import com.selrilin.sdk.analytics.media.tracking.core.model.report.Report;
import com.selrilin.sdk.analytics.media.tracking.core.model.report.ReportItem;

import java.util.ArrayList;
import java.util.Date;

/**
 * Builds the reports for a quantum out of the timeline entries
 */
final class QuantumReporter {
    /**
     * Source of the counters, the timeline and the session, channel and user info that every
     * report here is built from.
     */
    private final PlayerEventTracker tracker;

    /**
     * Constructs QuantumReporter object
     * @param tracker PlayerEventTracker object
     */
    QuantumReporter(PlayerEventTracker tracker) {
        this.tracker = tracker;
        Log.register(this);
    }

    /**
     * Builds a report holding a single timeline entry
     * @param timelineEntry TimelineEntry object
     * @param quantumSeconds Quantum in seconds
     * @return Report object
     */
    public final Report buildSingleEntryReport(TimelineEntry timelineEntry, Long quantumSeconds) {
        // Reports one entry on its own, without reading the timeline.
        EventCounters counters = tracker.counters;
        Report report = new Report(tracker.sessionInfo, tracker.channelInfo, tracker.userInfo, tracker.sessionId);

        // Zeroed before the counters are updated, so this entry adds a count but no duration, and
        // its item reports a duration of 0.
        timelineEntry.duration = 0L;
        // Counters are updated before the item is built so the item's totals already include this
        // entry.
        counters.increment(timelineEntry);
        counters.addDuration(timelineEntry);
        report.addItem(toReportItem(timelineEntry, quantumSeconds));
        return report;
    }

    /**
     * Creates quantum report out of timeline objects
     * @param quantumSeconds Quantum in seconds
     * @param beingClosed True if being closed
     * @return Report object
     */
    public final Report createQuantumReport(Long quantumSeconds, Boolean beingClosed) {
        // Make a copy of the timeline...
        ArrayList<TimelineEntry> items = tracker.timeline.getItems();
        // Pick the last items since the last "active" item
        ArrayList<TimelineEntry> selection = new ArrayList<TimelineEntry>();
        int start=0;

        if (!beingClosed) {
            // Only the last two entries are searched for the "active" marker, so at least two are
            // expected. If the marker is at index start, it goes in first and ends the selection.
            start = items.size() - 2;
            while (start < items.size()) {
                TimelineEntry tle = items.get(start);

                if (tle.type.equals("active")) {
                    selection.add(0, tle);
                    break;
                }

                start++;
            }

            if (start >= items.size()) {
                // No "active" item was found
                start = 0;
            }

            // Also true when the marker was found at index 0, which is handled the same as not
            // found and gives a null report.
            if (start == 0) {
                Log.warn(this, "#_selectTimelineItemsForCurrentQuantum > Expecting an ACTIVE event in the last 2 on the timeline.");
                selection = null;
            }
        } else {
            // On close no marker is needed: the scan starts past the last entry and takes
            // everything after the last "active" one.
            start = items.size();
        }

        // Steps past the marker already taken, or onto the last entry on close. After a null
        // selection start becomes -1, so the loop below never runs.
        start--;

        while (start >= 0) {
            TimelineEntry tle = items.get(start);

            if (tle.type.equals("active")) {
                break;
            }

            // Prepending keeps the selection in timeline order. Example: [active, play, buffer,
            // active] not closing gives [play, buffer, active]; closing on [active, play, buffer]
            // gives [play, buffer].
            selection.add(0, tle);
            start--;
        }

        Report report;
        if (selection == null || selection.isEmpty()) {
            report = null;
        } else {
            Log.debug(this, "#createReportForQuantum() > -------------[ SUMMARY REPORT ]----------------");
            for (TimelineEntry entry : selection) {
                Log.debug(this, "#createReportForQuantum() >  | " + entry.channel.type + " | " + entry.type + " | " + entry.playhead + " | " + entry.duration);
            }

            // Entries for the same state on the same channel are folded into one before reporting.
            ArrayList<TimelineEntry> filteredItems = mergeDuplicates(selection);

            Log.debug(this, "#createReportForQuantum() > -----------------------------------------");
            for (TimelineEntry entry : filteredItems) {
                Log.debug(this, "#createReportForQuantum() >  | " + entry.channel.type + " | " + entry.type + " | " + entry.playhead + " | " + entry.duration);
            }
            Log.debug(this, "#createReportForQuantum() > -----------------------------------------");

            // Create the report
            report = createReportWithItems(filteredItems, quantumSeconds, beingClosed);

        }
        // Null when no marker was found, when nothing follows the last marker on close, or when the
        // last merged entry is not "active" and the session is not closing.
        return report;
    }

    /**
     * Keeps the first of each matching group in place; later matches give it their playhead and
     * timestamp and add their duration. Example: play 3000, buffer 500, play 2000 gives play 5000,
     * buffer 500. The entries are the timeline's own objects, as getItems copies only the list, so
     * the merge changes them there too.
     */
    private static ArrayList<TimelineEntry> mergeDuplicates(ArrayList<TimelineEntry> items) {
        ArrayList<TimelineEntry> filteredItems = new ArrayList<TimelineEntry>();
        // Merge each item into an earlier matching one, if any
        for (TimelineEntry item : items) {
            TimelineEntry matchingItem = findMatchingEntry(filteredItems, item);

            if (matchingItem == null) {
                filteredItems.add(item);
            } else {
                matchingItem.playhead = item.playhead;
                matchingItem.timestamp = item.timestamp;
                matchingItem.duration += item.duration;
            }
        }

        return filteredItems;
    }

    /**
     * Returns the first entry with the same type and channel type, the same ad id and position for
     * ads or the same channel name otherwise, and equal chapters (both null, or same title and
     * index); null if none.
     */
    private static TimelineEntry findMatchingEntry(ArrayList<TimelineEntry> items, TimelineEntry item) {
        TimelineEntry matchingItem = null;

        for (TimelineEntry candidate : items) {
            Boolean condition = false;
            if (item.type.equals(candidate.type) && item.channel.type.equals(candidate.channel.type)) {
                if (item.channel.type.equals("ad")) {
                    condition = item.channel.ad.id.equals(candidate.channel.ad.id) && item.channel.ad.position.equals(candidate.channel.ad.position);
                } else {
                    condition = item.channel.name.equals(candidate.channel.name);
                }
                if (condition) {
                    // Checks for equality in both chapterInfo objects
                    condition = item.channel.chapter != null
                            ? candidate.channel.chapter != null && item.channel.chapter.title.equals(candidate.channel.chapter.title)
                            && item.channel.chapter.index == candidate.channel.chapter.index
                            : candidate.channel.chapter == null;
                }
            }

            if (condition) {
                matchingItem = candidate;
                break;
            }
        }

        return matchingItem;
    }

    private Report createReportWithItems(ArrayList<TimelineEntry> timelineItems, Long quantumSeconds, Boolean beingClosed) {
        Report report = new Report(tracker.sessionInfo, tracker.channelInfo, tracker.userInfo, tracker.sessionId);
        for(TimelineEntry entry: timelineItems) {
            ReportItem item = toReportItem(entry, quantumSeconds);
            report.addItem(item);
        }

        // Now let's set fake timestamps to all entries
        ReportItem lastEntry = report.getItems().get(report.getItems().size() - 1);
        // Every item but the last takes the last item's quantum-bucketed date, and the last keeps
        // its own.
        if (beingClosed || lastEntry.event.eventType.equals("active")) {
            for (int ix = 0; ix < report.getItems().size() - 1; ix++) {
                PlaybackEvent event = report.getItems().get(ix).event;
                // Note this is a reference not a copy hence lastEvent is mutable, let's make a value copy then
                PlaybackEvent lastEvent = lastEntry.event;
                Date truncatedDate = new Date(lastEvent.tsAsDate.getTime());
                // Now the date is a new instance, mutations on both will be independent
                event.tsAsDate = new Date(truncatedDate.getTime());
                // Assigning tsAsDate alone leaves the "ts_as_date" field written by setTs, so the
                // field is put again.
                event.putField("ts_as_date", new DateParts("event", event.tsAsDate), null);
            }

            report.finish();
        } else {
            Log.warn(this, "#_createReportWithItems > Expecting the last report entry to represent an ACTIVE event.");
            report = null;
        }

        return report;
    }


    /**
     * Count is always 1 here. Totals come from the counters under the entry's key; a key not seen
     * before is stored as 0, so both totals read 0.
     */
    private ReportItem toReportItem(TimelineEntry entry, Long quantumSeconds) {
        EventCounters counters = tracker.counters;
        PlaybackEvent event = new PlaybackEvent(quantumSeconds);

        event.setType(entry.type);
        event.setCount(1L);
        event.setDuration(entry.duration);
        String counterKey = EventCounters.keyOf(entry);
        if (counters.countByKey.get(counterKey) == null) {
            counters.countByKey.put(counterKey, 0L);
        }

        Log.debug(counters, "#getTotalCount(key=" + counterKey + ")");
        event.setTotalCount(counters.countByKey.get(counterKey));

        // Default the total duration for this key to zero
        counterKey = EventCounters.keyOf(entry);
        if (counters.durationByKey.get(counterKey) == null) {
            counters.durationByKey.put(counterKey, 0L);
        }

        Log.debug(counters, "#getTotalDuration(key=" + counterKey + ")");
        event.setTotalDuration(counters.durationByKey.get(counterKey));
        event.setPlayhead(entry.playhead);
        // setTs also rounds the time down to the start of its quantum.
        event.setTs(entry.timestamp.getTime());
        // -1 marks an entry with no predecessor, matching PlaybackEvent's default.
        event.setPrevTs(entry.previous != null ? entry.previous.timestamp.getTime() : -1L);

        return new ReportItem(event, entry.channel, entry.streamSource, entry.streamInfo);
    }
}
