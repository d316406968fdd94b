/*
 * Routes named events to registered listeners and answers keyed data requests through one
 * pluggable source, passing each non-null answer to the key's handler. Listeners live in a
 * copy-on-write list, so dispatch and removal iterate over a snapshot. A listener can therefore be
 * added or removed from inside a callback without a ConcurrentModificationException.
 */
package com.media.tracking.core.event;

import com.app.event.Event;
import com.app.event.EventBus;
import com.app.event.EventCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event channel: listeners by event name, and data requests answered by a request source,
 * whose answers also go to the handler registered for the key.
 */
public class Channel implements EventBus {

	/** Receives the answer of a request, as an Event named after the key. */
	public interface Handler {
		void handle(Event e);
	}

	private static final class Listener {
		final String event;
		final EventCallback callback;
		final Object owner;

		Listener(String event, EventCallback callback, Object owner) {
			this.event = event;
			this.callback = callback;
			this.owner = owner;
		}
	}

	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private volatile EventCallback requestSource;

	@Override
	public void addListener(String event, EventCallback callback, Object owner) {
		listeners.add(new Listener(event, callback, owner));
	}

	@Override
	public void removeListener(String event, EventCallback callback, Object owner) {
		for (Listener l : listeners) {
			// A null argument matches anything, so removeListener(null, null, owner) drops all of
			// an owner's listeners; callbacks and owners are compared by identity.
			if ((event == null || event.equals(l.event)) && (callback == null || callback == l.callback)
					&& (owner == null || owner == l.owner)) {
				listeners.remove(l);
			}
		}
	}

	@Override
	public void dispatch(Event event) {
		for (Listener l : listeners) {
			if (l.event.equals(event.name)) {
				// Listeners run in the order they were added, on the dispatching thread; a
				// listener added twice runs twice.
				l.callback.onEvent(event);
			}
		}
	}

	@Override
	public Object request(String key) {
		// The volatile field is read once, so a concurrent setRequestSource cannot swap the source
		// between the null check and the call.
		EventCallback source = requestSource;
		Object value = source == null ? null : source.onEvent(key);
		Handler handler = handlers.get(key);
		if (value != null && handler != null) {
			handler.handle(new Event(key, value));
		}
		return value;
	}

	public void registerHandler(String key, Handler handler) {
		// Each key has one handler; registering again replaces the previous one.
		handlers.put(key, handler);
	}

	public void setRequestSource(EventCallback source) {
		this.requestSource = source;
	}
}
