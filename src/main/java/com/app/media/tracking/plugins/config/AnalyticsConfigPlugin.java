package com.app.media.tracking.plugins.config;

import com.app.event.EventCallback;
import com.app.media.core.plugin.Plugin;
import com.app.tracking.SessionConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Plugin to provide values from the session configuration.
 *
 */
public final class AnalyticsConfigPlugin extends Plugin {

	/** session configuration */
	SessionConfig config;


	/**
	 * Creates a session configuration storage instance.
	 */
	public AnalyticsConfigPlugin() {
		super("config");

		config = null;

		final Map<String, EventCallback> map = new HashMap<>();
		map.put("publisher", new EventCallback() {
			@Override
			public Object onEvent(final Object data) {
				return config.accountKey;
			}
		});
		map.put("channel", new EventCallback() {
			@Override
			public Object onEvent(final Object data) {
				return config.pluginVersion;
			}
		});
		map.put("ovp", new EventCallback() {
			@Override
			public Object onEvent(final Object data) {
				return config.playerType;
			}
		});
		map.put("sdk", new EventCallback() {
			@Override
			public Object onEvent(final Object data) {
				// In primetime mode the override name is reported instead of the player name.
				return config.primetime ? config.playerNameOverride : config.playerName;
			}
		});
		map.put("is_primetime", new EventCallback() {
			@Override
			public Object onEvent(final Object data) {
				return config.primetime;
			}
		});

		resolver = new EventCallback() {
			@Override
			public Object onEvent(final Object data) {
				final String key = (String)data;

				// Before setConfig, or while inactive, every variable resolves to null.
				if (config == null || !enabled) {
					return null;
				}

				// The key must be one of the five names above; any other key makes map.get return
				// null and throws NullPointerException.
				return map.get(key).onEvent(null);
			}
		};
	}

	/**
	 * This is a no-op, so the plugin stays inactive until a config is set.
	 */
	@Override
	public final void start() {
		// nothing to do here
		// the plugin is started when setConfig was called
	}

	/**
	 * Sets the session configuration and starts the plugin.
	 *
	 * @param config session configuration
	 */
	public final void setConfig(final SessionConfig config) {
		this.config = config;

		// Calling setConfig again swaps the config and calls super.start() again.
		super.start();
	}

}
