/*
 * Looks up the callback registered under the request key and passes the same key on to it. This
 * lets one resolver serve many variables, and a key with no entry answers null.
 */
package com.app.media.tracking.plugins.adobe;

import com.app.event.EventCallback;

import java.util.Map;

/**
 * Answers a variable by its name from the given callbacks; null for an unknown name.
 */
final class VariableResolver implements EventCallback {
	private final AdobeAnalyticsPlugin plugin;
	private final Map<String, EventCallback> callbacks;

	VariableResolver(AdobeAnalyticsPlugin plugin, Map<String, EventCallback> callbacks) {
		this.plugin = plugin;
		this.callbacks = callbacks;
	}

	@Override
	public Object onEvent(Object key) {
		EventCallback callback = callbacks.get(key);
		return callback == null ? null : callback.onEvent(key);
	}
}
