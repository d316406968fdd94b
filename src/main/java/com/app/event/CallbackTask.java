/*
 * Binds a callback to fixed data so that an OperationQueue or any executor can run it later as a
 * Runnable.
 */
package com.app.event;

/**
 * An operation: running it calls the callback with the task data.
 */
public final class CallbackTask implements Runnable {
	private final EventCallback callback;
	private final Object data;

	public CallbackTask(EventCallback callback) {
		// Without data, the callback receives null when the task runs.
		this(callback, null);
	}

	public CallbackTask(EventCallback callback, Object data) {
		this.callback = callback;
		this.data = data;
	}

	@Override
	public void run() {
		callback.onEvent(data);
	}
}
