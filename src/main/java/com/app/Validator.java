/*
 * Turns a callback into a predicate: isValid passes the value through and casts the callback's
 * answer to Boolean.
 */
package com.app;

import com.app.event.EventCallback;

/**
 * Validates a value with a callback that answers a Boolean.
 */
public final class Validator {
	private final EventCallback callback;

	public Validator(EventCallback callback) {
		this.callback = callback;
	}

	public Boolean isValid(Object value) {
		return (Boolean) callback.onEvent(value);
	}
}
