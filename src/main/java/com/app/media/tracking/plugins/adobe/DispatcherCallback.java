/*
 * Dispatcher callback that casts each call to an EventCallback, hands it to the plugin's queue
 * under the "dispatch" label and answers null.
 */
package com.app.media.tracking.plugins.adobe;

import com.app.event.EventCallback;

/**
 * Runs a dispatched call, or queues it until the plugin is ready.
 */
final class DispatcherCallback implements EventCallback {
	private final AdobeAnalyticsPlugin plugin;

	DispatcherCallback(AdobeAnalyticsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public Object onEvent(Object call) {
		plugin._enqueueCall("dispatch", (EventCallback) call);
		return null;
	}
}
