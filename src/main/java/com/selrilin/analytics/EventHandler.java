/*
 * Lets a two-argument handle method serve both callback forms, each passing the event with null
 * data.
 */
package com.selrilin.analytics;

import com.app.event.Event;
import com.app.event.EventCallback;

interface EventHandler extends EventCallback {
	Object handle(Object event, Object data);

	default Object onEvent(Object e) {
		return handle(e, null);
	}

	default void onEvent(Event e) {
		handle(e, null);
	}
}
