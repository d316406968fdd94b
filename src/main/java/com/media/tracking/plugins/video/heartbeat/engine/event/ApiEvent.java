/*
 * Event subtype for events raised by the heartbeat API; it adds nothing beyond the name.
 */
package com.media.tracking.plugins.video.heartbeat.engine.event;

import com.app.event.Event;

/**
 * An event of the heartbeat API.
 */
public class ApiEvent extends Event {
	public ApiEvent(String name) {
		super(name);
	}
}
