/*
 * Listener for the player's video start event; it does nothing and answers null.
 */
package com.app.media.tracking.plugins.adobe;

import com.app.event.EventCallback;

/**
 * Player "video_start": nothing to do for it here.
 */
final class VideoStartHandler implements EventCallback {
	private final AdobeAnalyticsPlugin plugin;

	VideoStartHandler(AdobeAnalyticsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public Object onEvent(Object data) {
		return null;
	}
}
