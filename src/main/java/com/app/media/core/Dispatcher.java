/*
 * Forwards every dispatched call object to one callback and returns whatever that callback
 * answers.
 */
package com.app.media.core;

import com.app.event.EventCallback;

/**
 * Hands each dispatched call to its callback.
 */
public final class Dispatcher {
	private final EventCallback callback;

	public Dispatcher(EventCallback callback) {
		this.callback = callback;
	}

	public Object dispatch(Object call) {
		return callback.onEvent(call);
	}
}
