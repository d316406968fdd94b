/*
 * Runs the subclass's call() on a new named thread and waits up to five seconds for the answer. On
 * timeout, interruption or failure it logs a warning and returns null.
 */
package com.app.media.tracking.plugins.adobe;

import com.app.Logger;
import com.app.event.EventCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * A visitor id of the measurement SDK. The SDK must not be asked for it on the main thread, so it
 * is read on a thread of its own.
 */
abstract class VisitorValue implements EventCallback, Callable<String> {
	final AdobeAnalyticsPlugin plugin;

	VisitorValue(AdobeAnalyticsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public Object onEvent(Object data) {
		FutureTask<String> task = new FutureTask<String>(this);
		// Each request starts its own thread, named after the subclass. A timed-out get does not
		// cancel it, so that thread keeps running.
		new Thread(task, getClass().getSimpleName()).start();
		try {
			return task.get(5, TimeUnit.SECONDS);
		} catch (Exception e) {
			Logger.warn(plugin, "Unable to read the visitor id: " + e);
			return null;
		}
	}
}
