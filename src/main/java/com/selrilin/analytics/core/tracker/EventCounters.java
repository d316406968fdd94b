package com.selrilin.analytics.core.tracker;

import com.app.Logger;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.ChannelInfo;

import java.util.HashMap;

/**
 * Collection and aggregator for the timeline elements and main events.
 */
final class EventCounters {
	final HashMap<String, Long> countByKey = new HashMap<String, Long>();
	final HashMap<String, Long> durationByKey = new HashMap<String, Long>();

	public EventCounters() {}

	/**
	 * Increases the total count for the given timeline item
	 *
	 * @param item Timeline Item
	 */
	public final void increment(TimelineEntry item) {
		String key = keyOf(item);
		// A key's first increment starts from 0 and stores 1.
		if (countByKey.get(key) == null) {
			countByKey.put(key, 0L);
		}

		Long count = countByKey.get(key);
		count++;
		Logger.debug(this, "#incrementTotalCount(key=" + key + ")");
		countByKey.put(key, count);
	}

	/**
	 * Increases the total duration for the given timeline item by its duration.
	 *
	 * @param item the item
	 */
	public final void addDuration(TimelineEntry item) {
		String key = keyOf(item);
		if (durationByKey.get(key) == null) {
			durationByKey.put(key, 0L);
		}

		Long duration = durationByKey.get(key);
		// Unset keys start at 0, so the first call stores the item's own duration.
		duration += item.duration;
		Logger.debug(this, "#increaseTotalDuration(key=" + key + ", amount=" + item.duration + ")");
		durationByKey.put(key, duration);
	}

	/**
	 * Resets the counters for total events / duration whose key contains the given type and id.
	 */
	public final void resetCounters(String type, String mediaId) {
		// Matching is by substring, not by whole key segments. Example: "a.1" matches "a.1.x" but
		// also "xa.12.x".
		String key = type + "." + mediaId;
		Logger.debug(this, "#resetCounters(key=" + key + ")");

		// Only existing keys are overwritten, so putting while iterating keySet does not throw
		// ConcurrentModificationException. Matching entries are zeroed, not removed.
		for (String totalKey : countByKey.keySet()) {
			if (totalKey.contains(key)) {
				countByKey.put(totalKey, 0L);
			}
		}

		for (String durationKey : durationByKey.keySet()) {
			if (durationKey.contains(key)) {
				durationByKey.put(durationKey, 0L);
			}
		}
	}

	/*  ========================================
	 *  Private methods
	 *  ======================================== */

	static String keyOf(TimelineEntry item) {
		// item.type must be non-null because equals is called on it.
		String id;
		ChannelInfo info;

		// items other than "active" ones are keyed by their parent's id when they have one
		if (!item.type.equals("active"))
			id = item.channel.parent == null ? item.channel.id : item.channel.parent.id;
		else
			id = item.channel.id;

		info = item.channel;

		// Example: a "play" item on a channel with id "c" and parent id "p", mediaType "m", gives
		// "p.m.play"; an "active" item on it gives "c.m.active".
		return id + "." + info.mediaType + "." + item.type;
	}
}
