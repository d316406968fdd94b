package com.selrilin.analytics.core.tracker;

import com.app.Logger;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.ChannelInfo;

import java.util.HashMap;

/**
 * Stores and tracks unique items based on key.
 */
final class PreviousItemStore {
	private final HashMap<String, TimelineEntry> itemsByKey = new HashMap<String, TimelineEntry>();

	public PreviousItemStore() {}

	/**
	 * Updates the last entry based on key
	 *
	 * @param item item to set as last.
	 */
	public final void update(TimelineEntry item) {
		String key = keyOf(item);
		Logger.debug(this, "#updateWith(key=" + key + ")");
		// One item per key; a later item with the same key replaces the earlier one.
		itemsByKey.put(key, item);
	}

	/**
	 * Gets last entry
	 *
	 * @param item item to find the last one
	 */
	public final TimelineEntry getPrevious(TimelineEntry item) {
		String key = keyOf(item);
		Logger.debug(this, "#getPreviousItemOfSameTypeWith(key=" + key + ")");
		// Returns null when no item with this key has been stored.
		return itemsByKey.get(key);
	}

	/*  ========================================
	 * Private methods
	 *  ======================================== */

	private static String keyOf(TimelineEntry item) {
		ChannelInfo channel = item.channel;
		String id;

		// keyed by the parent's id when there is one
		id = channel.parent == null ? channel.id : channel.parent.id;
		// Unlike EventCounters.keyOf, "active" items also use the parent's id, so the two stores
		// can key the same item differently.
		return id + "." + channel.mediaType + "." + item.type;
	}
}
