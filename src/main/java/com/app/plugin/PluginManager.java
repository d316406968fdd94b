/*
 * Registry and event router for tracking plugins. Plugins are stored by name in insertion order.
 * Listeners match by plugin name and event name, and "*" acts as a wildcard. Requests go to one
 * named plugin's resolver. start and destroy walk a copy of the plugin list. Listeners sit in a
 * copy-on-write list, so callbacks may add or remove listeners during a dispatch.
 */
package com.app.plugin;

import com.app.event.Event;
import com.app.event.EventCallback;
import com.app.media.core.plugin.Plugin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the plugins by name, passes events between them and answers data requests from them.
 */
public final class PluginManager {

	/**
	 * One registration: the plugin name and event name it matches, plus the callback and owner
	 * used to remove it by identity.
	 */
	private static final class Listener {
		final String plugin;
		final String event;
		final EventCallback callback;
		final Object owner;

		Listener(String plugin, String event, EventCallback callback, Object owner) {
			this.plugin = plugin;
			this.event = event;
			this.callback = callback;
			this.owner = owner;
		}
	}

	public volatile boolean destroyed;
	public final Map<String, Plugin> plugins = Collections.synchronizedMap(new LinkedHashMap<String, Plugin>());
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	public void addPlugin(Plugin plugin) {
		// A second plugin with the same name replaces the first one in the map.
		plugins.put(plugin.name, plugin);
		plugin.initialize(this);
	}

	/**
	 * Listens to an event of a plugin; "*" stands for any plugin or any event.
	 */
	public void addListener(String plugin, String event, EventCallback callback, Object owner) {
		listeners.add(new Listener(plugin, event, callback, owner));
	}

	/**
	 * Removes the matching listeners; a null argument matches any.
	 */
	public void removeListener(String plugin, String event, EventCallback callback, Object owner) {
		for (Listener l : listeners) {
			if ((plugin == null || plugin.equals(l.plugin)) && (event == null || event.equals(l.event))
					&& (callback == null || callback == l.callback) && (owner == null || owner == l.owner)) {
				// Removing inside the loop is allowed because the iterator reads a snapshot of the
				// copy-on-write list.
				listeners.remove(l);
			}
		}
	}

	public void dispatch(String plugin, Event event) {
		for (Listener l : listeners) {
			// Example: a listener registered as ("*", "play") hears "play" from any plugin, and
			// one registered as ("player", "*") hears every event of the player plugin.
			if ((l.plugin.equals("*") || l.plugin.equals(plugin)) && (l.event.equals("*") || l.event.equals(event.name))) {
				l.callback.onEvent(event);
			}
		}
	}

	/**
	 * The answer of the named plugin for the key, or null when there is no such plugin.
	 */
	public Object request(String plugin, String key) {
		Plugin p = plugin == null ? null : plugins.get(plugin);
		return p == null ? null : p.resolve(key);
	}

	public void start() {
		for (Plugin plugin : snapshot()) {
			plugin.start();
		}
	}

	public void destroy() {
		for (Plugin plugin : snapshot()) {
			plugin.destroy();
		}
		destroyed = true;
	}

	private Plugin[] snapshot() {
		synchronized (plugins) {
			return plugins.values().toArray(new Plugin[0]);
		}
	}
}
