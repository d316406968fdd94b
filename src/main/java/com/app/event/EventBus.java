/*
 * Contract for a bus that routes named events to registered listeners and answers keyed data
 * requests.
 */
package com.app.event;

/**
 * Named events with listeners, and data requests by key.
 */
public interface EventBus {
	void addListener(String event, EventCallback callback, Object owner);

	/**
	 * Removes the matching listeners; a null argument matches any.
	 */
	void removeListener(String event, EventCallback callback, Object owner);

	/**
	 * Calls onEvent(event) on each listener of event.name.
	 */
	void dispatch(Event event);

	Object request(String key);
}
