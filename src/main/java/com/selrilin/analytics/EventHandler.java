package com.selrilin.analytics;

import com.app.event.EventCallback;

/**
 * This plugin passes the event and its data from the queue, or the event and null from onEvent.
 */
interface EventHandler extends EventCallback {
	Object handle(Object param1, Object param2);
}
