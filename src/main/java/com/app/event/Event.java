/*
 * Mutable pair of an event name, which listeners match on, and an optional payload.
 */
package com.app.event;

/**
 * An event: a name and the data that goes with it.
 */
public class Event {
	public String name;
	public Object data;

	public Event(String name) {
		this(name, null);
	}

	public Event(String name, Object data) {
		this.name = name;
		this.data = data;
	}
}
