/*
 * Answers the publisher by forwarding the "publisher" key to the "config" plugin; the answer is
 * null when there is no such plugin.
 */
package com.app.media.tracking.plugins.adobe;

import com.app.event.EventCallback;

/**
 * The publisher, from the session configuration.
 */
final class PublisherProvider implements EventCallback {
	private final AdobeAnalyticsPlugin plugin;

	PublisherProvider(AdobeAnalyticsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public Object onEvent(Object data) {
		return plugin.pluginManager.request("config", "publisher");
	}
}
