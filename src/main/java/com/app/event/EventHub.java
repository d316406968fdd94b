/*
 * Lazily filled registry of named channels that can strip every channel of its listeners in one
 * call.
 */
package com.app.event;

import com.media.tracking.core.event.Channel;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one channel per name.
 */
public final class EventHub {
	private final Map<String, Channel> channels = new HashMap<String, Channel>();

	public EventHub() {}

	public synchronized Channel getChannel(String name) {
		Channel channel = channels.get(name);
		// The first request for a name creates and stores its channel, so later callers with that
		// name share one instance.
		if (channel == null) {
			channel = new Channel();
			channels.put(name, channel);
		}
		return channel;
	}

	/**
	 * Drops the listeners of every channel.
	 */
	public synchronized void flushChannels() {
		for (Channel channel : channels.values()) {
			channel.removeListener(null, null, null);
		}
	}
}
