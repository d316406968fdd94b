package com.selrilin.analytics.core.tracker;

import com.selrilin.sdk.analytics.media.tracking.core.model.data.ChannelInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.StreamInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.StreamSource;

import java.util.Date;

/**
 * Single entry of the playback timeline
 */
final class TimelineEntry {
    public ChannelInfo channel;
    public StreamSource streamSource;
    public StreamInfo streamInfo;
    public String type;
    public Double playhead;
    public Date timestamp;
    public Long duration;
    public TimelineEntry previous;

    /**
     * Constructs TimelineEntry instance
     * @param channelInfo ChannelInfo object.
     * @param streamSource StreamSource object.
     * @param streamInfo StreamInfo object.
     * @param type Type of timeline entry
     * @param playhead Playhead
     */
    public TimelineEntry(ChannelInfo channelInfo, StreamSource streamSource, StreamInfo streamInfo, String type, Double playhead) {
        // Stamped at construction; TimelineBuffer measures durations from these timestamps.
        timestamp = new Date();
        // Copies, so later changes to the caller's objects do not alter the entry.
        channel = new ChannelInfo(channelInfo);
        this.streamSource = new StreamSource(streamSource);
        this.streamInfo = new StreamInfo(streamInfo);
        this.type = type;
        this.playhead = playhead;
        // Stays 0 until TimelineBuffer closes the entry.
        duration = 0L;
        // Set by the caller when there is a predecessor; while null, reports give -1 for prev_ts.
        previous = null;
    }
}
