package com.selrilin.sdk.analytics.media.tracking.core.model.data;

import java.util.Date;

/**
 * PlaybackEvent class
 */
public final class PlaybackEvent extends ModelNode {
	/**
	 * Must be non-zero: setTs divides by it.
	 */
	private final long quantumSeconds;
	private long count;
	private long totalCount;
	private long duration;
	private long totalDuration;
	private double playhead;
	private String id;
	private String source;
	private long prevTs;
	private long ts;

	/**
	 * Stores type info
	 */
	public String eventType;

	/**
	 * Stores Timestamp date info
	 */
	public Date tsAsDate;

	/**
	 * Constructs PlaybackEvent object
	 *
	 * @param quantumSeconds Quantum in seconds
	 */
	public PlaybackEvent(long quantumSeconds) {
		super("event");

		// Assigned before any setter runs, since setTs below reads it.
		this.quantumSeconds = quantumSeconds;

		setType("");
		setCount(0L);
		setTotalCount(0L);
		setDuration(0L);
		setTotalDuration(0L);
		setPlayhead(0D);
		setId("");
		setSource("");
		// -1 means no previous timestamp.
		setPrevTs(-1L);
		// Defaults to now, which also sets tsAsDate.
		setTs(new Date().getTime());
	}

	/**
	 * Constructs PlaybackEvent object
	 *
	 * @param playbackEvent PlaybackEvent instance
	 */
	public PlaybackEvent(PlaybackEvent playbackEvent) {
		// tsAsDate is not copied; setTs rebuilds it from ts and the quantum.
		this(playbackEvent.quantumSeconds);
		setType(playbackEvent.eventType);
		setCount(playbackEvent.count);
		setTotalCount(playbackEvent.totalCount);
		setDuration(playbackEvent.duration);
		setTotalDuration(playbackEvent.totalDuration);
		setPlayhead(playbackEvent.playhead);
		setId(playbackEvent.id);
		setSource(playbackEvent.source);
		setPrevTs(playbackEvent.prevTs);
		setTs(playbackEvent.ts);
	}

	/**
	 * Sets type of event
	 *
	 * @param type Event type to set
	 */
	public final void setType(String type) {
		// Kept in eventType because ModelNode already has a final type field holding the node type
		// "event".
		this.eventType = type;
		putField("type", type, null);
	}

	/**
	 * Sets count of event
	 *
	 * @param count Event count to set
	 */
	public final void setCount(long count) {
		this.count = count;
		putField("count", count, null);
	}

	/**
	 * Sets total count of event
	 *
	 * @param totalCount Event total count to set
	 */
	public final void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
		putField("total_count", totalCount, null);
	}

	/**
	 * Sets duration of event
	 *
	 * @param duration Event duration to set
	 */
	public final void setDuration(long duration) {
		this.duration = duration;
		putField("duration", duration, null);
	}

	/**
	 * Sets total duration of event
	 *
	 * @param totalDuration Event total duration to set
	 */
	public final void setTotalDuration(long totalDuration) {
		this.totalDuration = totalDuration;
		putField("total_duration", totalDuration, null);
	}

	/**
	 * Sets playhead of event
	 *
	 * @param playhead Event playhead to set
	 */
	public final void setPlayhead(double playhead) {
		this.playhead = playhead;
		putField("playhead", playhead, null);
	}

	/**
	 * Sets id of event
	 *
	 * @param id Event id to set
	 */
	public final void setId(String id) {
		this.id = id;
		putField("id", id, null);
	}

	/**
	 * Sets source of event
	 *
	 * @param source Event source to set
	 */
	public final void setSource(String source) {
		this.source = source;
		putField("source", source, null);
	}

	/**
	 * Sets previous timestamp of event
	 *
	 * @param prevTs Event previous timestamp to set
	 */
	public final void setPrevTs(long prevTs) {
		this.prevTs = prevTs;
		putField("prev_ts", prevTs, null);
	}

	/**
	 * Sets timestamp of event
	 *
	 * @param ts Event timestamp to set
	 */
	public final void setTs(long ts) {
		this.ts = ts;
		putField("ts", ts, null);

		// Rounds ts down to the start of its quantum: with 10 s, 1234567 ms becomes 1230000 ms.
		long bucketTimestamp = 1000 * quantumSeconds * (this.ts / (1000 * quantumSeconds));

		tsAsDate = new Date(bucketTimestamp);
		// Rewritten on every setTs, so a direct change to tsAsDate needs this field put again.
		putField("ts_as_date", new DateParts("event", this.tsAsDate), null);
	}
}
