/*
 * Listener for the player's ad start event that ignores the event and answers null.
 */
package com.app.media.tracking.plugins.adobe;

import com.app.event.EventCallback;

/**
 * Player "ad_start": nothing to do for it here.
 */
final class AdStartHandler implements EventCallback {
	private final AdobeAnalyticsPlugin plugin;

	AdStartHandler(AdobeAnalyticsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public Object onEvent(Object data) {
		return null;
	}
}
