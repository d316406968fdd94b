/*
 * Answers the online video platform by forwarding the "ovp" key to the "config" plugin through the
 * manager.
 */
package com.app.media.tracking.plugins.adobe;

import com.app.event.EventCallback;

/**
 * The online video platform, from the session configuration.
 */
final class OvpProvider implements EventCallback {
	private final AdobeAnalyticsPlugin plugin;

	OvpProvider(AdobeAnalyticsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public Object onEvent(Object data) {
		return plugin.pluginManager.request("config", "ovp");
	}
}
