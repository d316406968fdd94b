/*
 * Facade over one tracking session. The constructor registers the built-in plugins and the
 * caller's list, then routes each heartbeat data request to the plugin that owns the key.
 * configure pushes the settings and starts every plugin. trackVideoLoad dispatches "video_load"
 * directly and unpauses the call queue. Every other track call, and destroy, goes through that
 * queue, so calls made before the load wait and then run in their original order.
 */
package com.app.tracking;

import com.app.analytics.tracking.plugins.player.PlayerPlugin;
import com.app.analytics.tracking.plugins.state.StatePlugin;
import com.app.event.CallbackTask;
import com.app.event.Event;
import com.app.event.EventCallback;
import com.app.event.OperationQueue;
import com.app.media.core.plugin.Plugin;
import com.app.media.tracking.plugins.config.AnalyticsConfigPlugin;
import com.app.plugin.PluginManager;
import com.selrilin.analytics.HeartbeatPlugin;

import java.util.List;

/**
 * Video tracker: builds the plugins of one tracking session and turns each call into the player
 * event they listen to. Calls made before the video load wait for it and then run in order.
 */
public final class VideoTracker {
	private final PluginManager pluginManager = new PluginManager();
	private final AnalyticsConfigPlugin configPlugin = new AnalyticsConfigPlugin();
	private final HeartbeatPlugin heartbeat = new HeartbeatPlugin();
	/**
	 * Starts paused; trackVideoLoad is the only method here that resumes it.
	 */
	private final OperationQueue calls = new OperationQueue(true);

	public VideoTracker(Session delegate, List<Plugin> plugins) {
		pluginManager.addPlugin(new PlayerPlugin(delegate));
		pluginManager.addPlugin(new StatePlugin());
		pluginManager.addPlugin(configPlugin);
		pluginManager.addPlugin(heartbeat);
		for (Plugin plugin : plugins) {
			pluginManager.addPlugin(plugin);
		}
		heartbeat.heartbeatHub.setRequestSource(new EventCallback() {
			@Override
			public Object onEvent(Object key) {
				// Each key goes to the plugin that owns it. An unknown key maps to a null plugin
				// name, and the request then answers null.
				return pluginManager.request(owner((String) key), (String) key);
			}
		});
	}

	/** The plugin that answers a data request of the heartbeat. */
	private static String owner(String key) {
		// Example: "use_ssl" routes to the "adobe-analytics" plugin and "is_primetime" routes to
		// "config".
		switch (key) {
			case "video_info":
			case "ad_break_info":
			case "ad_info":
			case "chapter_info":
			case "qos_info":
				return "player";
			case "rsid":
			case "tracking_server":
			case "use_ssl":
			case "visitor_id":
			case "analytics_visitor_id":
			case "marketing_cloud_visitor_id":
				return "adobe-analytics";
			case "publisher":
			case "channel":
			case "ovp":
			case "sdk":
			case "is_primetime":
				return "config";
			case "error_info":
				return "state";
			default:
				return null;
		}
	}

	public void configure(SessionConfig config) {
		com.adobe.mobile.Config.setDebugLogging(config.debugLogging);
		configPlugin.setConfig(config);
		heartbeat.heartbeatHub.dispatch(new Event("api_config", config));
		// Starting the plugins comes last, after the config plugin holds the settings and the
		// heartbeat has received them.
		pluginManager.start();
	}

	public void trackVideoLoad() {
		// video_load skips the queue, so it reaches the plugins before any call that was waiting
		// for it.
		pluginManager.dispatch("player", new Event("video_load"));
		calls.resume();
	}

	public void trackVideoUnload() {
		post("video_unload");
	}

	public void trackPlay() {
		post("play");
	}

	public void trackPause() {
		post("pause");
	}

	public void trackBufferStart() {
		post("buffer_start");
	}

	public void trackBufferComplete() {
		post("buffer_complete");
	}

	public void trackSeekStart() {
		post("seek_start");
	}

	public void trackSeekComplete() {
		post("seek_complete");
	}

	public void trackComplete() {
		post("finish");
	}

	public void trackAdStart() {
		post("ad_start");
	}

	public void trackAdComplete() {
		post("ad_complete");
	}

	public void destroy() {
		// Destroy is queued as well, so it runs after every call posted before it.
		calls.addOperation(new CallbackTask(new EventCallback() {
			@Override
			public Object onEvent(Object data) {
				pluginManager.destroy();
				return null;
			}
		}));
	}

	private void post(final String event) {
		calls.addOperation(new CallbackTask(new EventCallback() {
			@Override
			public Object onEvent(Object data) {
				// Every call is sent as coming from the "player" plugin, so listeners on "player"
				// or "*" receive it.
				pluginManager.dispatch("player", new Event(event));
				return null;
			}
		}));
	}
}
