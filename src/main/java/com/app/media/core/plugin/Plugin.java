/*
 * Base for tracking plugins. The manager registers each plugin under its name, then calls
 * initialize, start and destroy on it. Subclasses set the resolver that answers requests routed
 * through PluginManager.request.
 */
package com.app.media.core.plugin;

import com.app.event.Event;
import com.app.event.EventCallback;
import com.app.plugin.PluginManager;

/**
 * Base of the tracking plugins. A plugin is known to its manager by name, answers data requests
 * through its resolver and is active once started.
 */
public abstract class Plugin {
	public final String name;
	public PluginManager pluginManager;
	protected boolean enabled;
	/** Answers a data request; the data is the key. */
	protected EventCallback resolver;

	public Plugin(String name) {
		this.name = name;
	}

	public void initialize(PluginManager pluginManager) {
		this.pluginManager = pluginManager;
	}

	/**
	 * Activates the plugin and tells the listeners of its "initialized" event.
	 */
	public void start() {
		// Requires initialize to have run first, because the next line uses pluginManager.
		enabled = true;
		// The event is sent under the plugin's own name, so listeners registered for that name or
		// for "*" receive it.
		pluginManager.dispatch(name, new Event("initialized"));
	}

	protected void teardown() {
	}

	/** Tears the plugin down; called by its manager. */
	public final void destroy() {
		teardown();
	}

	public boolean isActive() {
		return enabled;
	}

	public boolean isInitialized() {
		return enabled;
	}

	/** The resolver's answer for the key, or null without a resolver. */
	public final Object resolve(String key) {
		return resolver == null ? null : resolver.onEvent(key);
	}
}
