package com.selrilin.analytics.core.tracker;

import com.selrilin.sdk.util.Log;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.StreamInfo;

import java.util.ArrayList;

/**
 * Buffer of timeline items
 */
final class TimelineBuffer {
    /**
     * Guarded by this instance's lock; every method that reads or changes it is synchronized.
     */
    private final ArrayList<TimelineEntry> items = new ArrayList<TimelineEntry>();
    private final PlayerEventTracker tracker;


    /**
     * Constructs a TimelineBuffer object
     * @param tracker Instance of PlayerEventTracker
     */
    TimelineBuffer(PlayerEventTracker tracker) {
        this.tracker = tracker;
        Log.register(this);
    }

    /**
     * Gets buffer of timeline items
     * @return Buffer of timeline items
     */
    public final synchronized ArrayList<TimelineEntry> getItems() {return new ArrayList<TimelineEntry>(items);}

    /**
     * Gets last timeline item from list
     * @return Last timeline item
     */
    public final synchronized TimelineEntry getLastItem() {return items.size() > 0? items.get(items.size() - 1) : null;}

    /**
     * Adds item to the timeline
     * @param item TimelineEntry object
     */
    public final synchronized void addItem(TimelineEntry item) {
        // An entry other than "active" gets its duration only when the next one arrives: the gap
        // between their timestamps, e.g. 10000 ms to 13500 ms gives 3500. Totals are recorded at
        // that point, once per entry.
        TimelineEntry lastEntry  = getLastItem();

        if (lastEntry != null && !lastEntry.type.equals("active")) {
            lastEntry.duration = item.timestamp.getTime() - lastEntry.timestamp.getTime();

            recordTotals(lastEntry);
        }

        Log.debug(this, "#addItem() > " +
                " | " + item.channel.type +
                " | " + item.type +
                " | " + item.playhead +
                " | " + (item.previous != null? item.previous.timestamp.getTime() : "-1") +
                " | " + item.timestamp.getTime());

        items.add(item);
    }

    public final synchronized void addItemWithDuration(TimelineEntry item) {
        // Taken before adding, since afterwards getLastItem returns item itself.
        TimelineEntry lastEntryPriorToAdding = getLastItem();
        addItem(item);

        // Sum the durations of the entries since the last "active" one
        item.duration = 0L;

        // Sums the durations addItem already closed, from the entry before item back to the
        // previous "active" one.
        int i = items.size() - 2;
        while (i >= 0) {
            TimelineEntry entry = items.get(i);
            if (entry.type.equals("active")) {
                break;
            }

            item.duration += entry.duration;

            i--;
        }

        recordTotals(item);

        if (item.type.equals("active")) {
            // An "active" item must not be the first in the buffer, since this reads the entry
            // before it.
            String lastType = lastEntryPriorToAdding.type;
            String lastChannelInfoType = lastEntryPriorToAdding.channel.type;
            // A play, buffer or non-ad start state is repeated right after the marker, at the
            // marker's time and playhead with no duration, so it stays open past it.
            Boolean condition = lastType.equals("play") || lastType.equals("buffer") || (lastType.equals("start") && !lastChannelInfoType.equals("ad"));
            if (condition) {
                // A copy of the last entry
                TimelineEntry itemCopy = new TimelineEntry(lastEntryPriorToAdding.channel, lastEntryPriorToAdding.streamSource, lastEntryPriorToAdding.streamInfo, lastEntryPriorToAdding.type, lastEntryPriorToAdding.playhead);

                itemCopy.timestamp = lastEntryPriorToAdding.timestamp;
                // Links back to the original so the report can give its timestamp as prev_ts.
                itemCopy.previous = lastEntryPriorToAdding;

                // Update the reference timestamp to same as the timestamp
                itemCopy.timestamp = item.timestamp;
                // Also set the same playhead (fake that the event happened at that 'time')
                itemCopy.playhead = item.playhead;
                // Copy the current stream info into this entry
                itemCopy.streamInfo = new StreamInfo(item.streamInfo);
                // Also set the duration as 0
                itemCopy.duration = 0L;
                // Just enqueue this new modified TimelineEntry objet
                addItem(itemCopy);
            }
        }
    }

    private void recordTotals(TimelineEntry item) {
        EventCounters counters = tracker.counters;

        counters.increment(item);
        counters.addDuration(item);
    }
}
