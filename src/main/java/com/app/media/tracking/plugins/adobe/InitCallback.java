/*
 * Start-up callback that does no work and answers null, because the SDK context needs no setup
 * here.
 */
package com.app.media.tracking.plugins.adobe;

import com.app.event.EventCallback;

/**
 * First step of the plugin's start: the SDK context was already set by the session's creator.
 */
final class InitCallback implements EventCallback {
	private final AdobeAnalyticsPlugin plugin;

	InitCallback(AdobeAnalyticsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public Object onEvent(Object data) {
		return null;
	}
}
