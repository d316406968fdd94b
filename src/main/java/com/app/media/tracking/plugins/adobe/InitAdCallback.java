/*
 * Callback that tells the analytics plugin the measurement SDK is ready; it ignores its data and
 * answers null.
 */
package com.app.media.tracking.plugins.adobe;

import com.app.event.EventCallback;

/**
 * Last step of the plugin's start: the measurement SDK is ready.
 */
final class InitAdCallback implements EventCallback {
	private final AdobeAnalyticsPlugin plugin;

	InitAdCallback(AdobeAnalyticsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public Object onEvent(Object data) {
		plugin._onAppMeasurementReady();
		return null;
	}
}
