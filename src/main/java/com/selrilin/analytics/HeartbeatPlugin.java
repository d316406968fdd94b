/*
 * Turns player events received through the plugin manager into calls on a session tracker, a clock
 * module and a visitor module that share one internal heartbeat channel. The player listener
 * renames each event and passes it to enqueueEvent, whose queued task looks up a handler by name
 * and runs it while the plugin is enabled. Handlers and listeners share the tracking, ready,
 * adPlaying and buffering flags, which resetState restores. The constructor wires configuration
 * handlers, initialize builds the handler table and subscribes to events, start resolves the
 * visitor id and resumes the queue, and teardown destroys the modules.
 */
package com.selrilin.analytics;

import com.app.Logger;
import com.app.event.CallbackTask;
import com.media.tracking.core.event.Channel;
import com.app.event.Event;
import com.app.event.EventCallback;
import com.app.event.EventHub;
import com.app.event.OperationQueue;
import com.app.media.core.plugin.Plugin;
import com.app.plugin.PluginManager;
import com.selrilin.analytics.core.clock.ClockCheckModule;
import com.media.tracking.plugins.video.heartbeat.engine.event.ApiEvent;
import com.media.tracking.plugins.video.heartbeat.engine.model.config.Config;
import com.selrilin.analytics.core.tracker.PlayerEventTracker;
import com.media.tracking.plugins.video.heartbeat.engine.visitor.VisitorModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Heartbeat plugin: turns player events into heartbeat tracking calls.
 */
public final class HeartbeatPlugin extends Plugin {

	/**
	 * Renames player events and keeps data only for load, seek completion and bitrate switches;
	 * for example error becomes track_error and finish becomes track_complete. Names not listed
	 * are ignored.
	 */
	private EventCallback playerListener = data -> {
		Event event = (Event) data;

		switch (event.name) {
			case "video_load":
				// Flags are reset at once, while the load itself is only queued, so tracking stays
				// false until videoLoadHandler runs.
				resetState();
				enqueueEvent(new Event("video_load", event.data));
				break;
			case "video_unload":
				enqueueEvent(new Event("video_unload", null));
				break;
			case "play":
				enqueueEvent(new Event("play", null));
				break;
			case "pause":
				enqueueEvent(new Event("pause", null));
				break;
			case "seek_start":
				enqueueEvent(new Event("seek_start", null));
				break;
			case "seek_complete":
				enqueueEvent(new Event("seek_complete", event.data));
				break;
			case "buffer_start":
				enqueueEvent(new Event("buffer_start", null));
				break;
			case "buffer_complete":
				enqueueEvent(new Event("buffer_complete", null));
				break;
			case "bitrate_switch":
				enqueueEvent(new Event("bitrate_change", event.data));
				break;
			case "error":
				enqueueEvent(new Event("track_error", null));
				break;
			case "ad_start":
			case "ad_complete":
				enqueueEvent(new Event(event.name, null));
				break;
			case "finish":
				enqueueEvent(new Event("track_complete", null));
		}
		return null;
	};

	private EventHandler videoLoadHandler = new EventHandler() {
		@Override
		public Object handle(Object event, Object data) {
			// Most other handlers skip their tracker calls while tracking is false.
			tracking = true;
			return null;
		}

		@Override
		public void onEvent(Event event) {
			handle(event, null);
		}
	};

	private EventHandler videoUnloadHandler = new EventHandler() {
		@Override
		public Object handle(Object event, Object data) {
			sessionTracker.sessionEnd();
			return null;
		}

		@Override
		public void onEvent(Event event) {
			handle(event, null);
		}
	};

	private EventHandler playHandler = new EventHandler() {
		@Override
		public Object handle(Object event, Object data) {
			if (!ready)
				return null;
			// The session is opened on every play that passes the ready check, even with tracking
			// off.
			sessionTracker.sessionOpen();

			// While buffering, play always reaches the clock start, with an extra onPlay if
			// content is in progress; otherwise it goes on only during an ad or while the tracker
			// waits for a midroll. Example: tracking on, not buffering, no ad, no midroll wait, so
			// it returns without starting the clock.
			if (tracking) {
				if (buffering) {
					if (sessionTracker.contentInProgress)
						sessionTracker.onPlay();
				}
				else if (!adPlaying && !sessionTracker.waitForMidroll)
					return null;
				clockModule.start();
				sessionTracker.onPlay();
			}
			return null;
		}

		@Override
		public void onEvent(Event event) {
			handle(event, null);
		}
	};

	private EventHandler pauseHandler = new EventHandler() {
		@Override
		public Object handle(Object event, Object data) {
			// Same gating as playHandler, but it stops the clock and has no ready check or session
			// open.
			if (tracking) {
				if (buffering) {
					if (sessionTracker.contentInProgress)
						sessionTracker.onPause();
				}
				else if (!adPlaying && !sessionTracker.waitForMidroll)
					return null;
				clockModule.stop();
				sessionTracker.onPause();
			}
			return null;
		}

		@Override
		public void onEvent(Event event) {
			handle(event, null);
		}
	};

	private EventHandler adStartHandler = new EventHandler() {
		@Override
		public Object handle(Object event, Object data) {
			if (tracking) {
				// Routes clock ticks to ad position updates until ad_complete clears it.
				adPlaying = true;
				sessionTracker.playAdvertisement();
			}
			return null;
		}

		@Override
		public void onEvent(Event event) {
			handle(event, null);
		}
	};

	private EventHandler adCompleteHandler = new EventHandler() {
		@Override
		public Object handle(Object event, Object data) {
			if (tracking) {
				adPlaying = false;
				sessionTracker.showContent();
			}
			return null;
		}

		@Override
		public void onEvent(Event event) {
			handle(event, null);
		}
	};

	private EventHandler bufferStartHandler = new EventHandler() {
		@Override
		public Object handle(Object event, Object data) {
			if (tracking) {
				// Changes how play and pause are gated and blocks resumeIfIdle until
				// buffer_complete.
				buffering = true;
				sessionTracker.contentBufferStart();
			}
			return null;
		}

		@Override
		public void onEvent(Event event) {
			handle(event, null);
		}
	};

	private EventHandler bufferCompleteHandler = new EventHandler() {
		@Override
		public Object handle(Object event, Object data) {
			if (tracking) {
				buffering = false;
				sessionTracker.contentBufferEnd();
				// Buffering must be cleared first, because resumeIfIdle checks it.
				resumeIfIdle();
			}
			return null;
		}

		@Override
		public void onEvent(Event event) {
			handle(event, null);
		}
	};

	private EventHandler seekStartHandler = new EventHandler() {
		@Override
		public Object handle(Object event, Object data) {
			if (tracking)
				sessionTracker.contentSeekStart();
			return null;
		}

		@Override
		public void onEvent(Event event) {
			handle(event, null);
		}
	};

	private EventHandler seekCompleteHandler = new EventHandler() {
		@Override
		public Object handle(Object event, Object data) {
			// Unlike seek start, seek end also needs content in progress.
			if (tracking && sessionTracker.contentInProgress) {
				sessionTracker.contentSeekEnd();
				resumeIfIdle();
			}
			return null;
		}

		@Override
		public void onEvent(Event event) {
			handle(event, null);
		}
	};

	private EventHandler trackErrorHandler = new EventHandler() {
		@Override
		public Object handle(Object event, Object data) {
			if (tracking)
				sessionTracker.trackError();
			return null;
		}

		@Override
		public void onEvent(Event event) {
			handle(event, null);
		}
	};

	/**
	 * Errors on the heartbeat channel reset the flags and abort the session directly, bypassing
	 * the queue.
	 */
	private EventCallback errorListener = event -> {
		resetState();
		this.sessionTracker.sessionAbort();
		return null;
	};

	private EventCallback videoUnloadedListener = event -> { resetState(); return null; };

	/**
	 * Runs on each clock tick: ad position during an ad, content position otherwise, nothing while
	 * tracking is off.
	 */
	private EventCallback clockTickListener = event -> {
		if (this.tracking) {
			if (this.adPlaying) {
				this.sessionTracker.updateAdPosition();
			}
			else {
				this.sessionTracker.updateContentPosition();
			}
		}
		return null;
	};

	/**
	 * Called by start, directly or once the adobe-analytics plugin reports initialized.
	 */
	private EventCallback adobeAnalyticsListener = event -> this.visitorModule.assignVisitorId();

	/**
	 * The four flags are boxed and stay null until resetState runs, so reading them earlier throws
	 * on unboxing.
	 */
	Boolean tracking;

	Boolean ready;

	Boolean adPlaying;

	Boolean buffering;

	/**
	 * Event mapping names
	 */
	Map<String, String> eventNameMap;

	/**
	 * Handlers by event name
	 */
	Map<String, EventHandler> handlerMap;

	/**
	 * All three modules are built on heartbeatHub, and teardown destroys each of them.
	 */
	private VisitorModule visitorModule;
	private PlayerEventTracker sessionTracker;
	private ClockCheckModule clockModule;

	private EventHub eventHub;

	/**
	 * Event queue
	 */
	OperationQueue eventQueue;

	public Channel heartbeatHub;

	public HeartbeatPlugin() {
		super("heartbeat");
		eventHub = new EventHub();
		this.heartbeatHub = eventHub.getChannel("heartbeat");
		this.eventQueue = new OperationQueue(true);
		// Queued tasks check enabled when they run and drop their events while it is false.
		this.enabled = false;
		this.sessionTracker = new PlayerEventTracker(this.heartbeatHub);
		this.clockModule = new ClockCheckModule(this.heartbeatHub);
		// The handlers below capture this config and update it in place; the visitor module shares
		// the same instance.
		Config config = new Config();
		this.visitorModule = new VisitorModule(this.heartbeatHub, config);
		this.heartbeatHub.addListener("error", this.errorListener, this);
		this.heartbeatHub.addListener("video_unloaded", this.videoUnloadedListener, this);
		// Each setting replaces the list with the single received id.
		this.heartbeatHub.registerHandler("rsid", event -> {
			config.rsids.clear();
			config.rsids.add(event.data.toString());
		});
		// These handlers call toString on event.data, so they need non-null data.
		this.heartbeatHub.registerHandler("tracking_server", event -> config.trackingUrl = event.data.toString());
		// Compared by reference, so only Boolean.FALSE disables SSL; null or the string false
		// leaves useSSL true.
		this.heartbeatHub.registerHandler("use_ssl", event -> config.useSSL = !(event.data == Boolean.FALSE));
		this.heartbeatHub.registerHandler("visitor_id", event -> config.visitorId = event.data.toString());
		this.heartbeatHub.registerHandler("analytics_visitor_id", event -> config.analyticsVisitorID = event.data.toString());
		this.heartbeatHub.registerHandler("marketing_cloud_visitor_id", event -> config.marketingCloudVisitorID = event.data.toString());
		this.heartbeatHub.registerHandler("error_info", event -> config.errorInfo = event.data);
		this.heartbeatHub.registerHandler("ovp", event -> config.ovp = event.data.toString());
		this.heartbeatHub.registerHandler("sdk", event -> config.sdk = event.data.toString());
		// Null keeps the previous channel, but the visitor module is still notified of a
		// configuration change.
		this.heartbeatHub.registerHandler("channel", event -> {
			if (event.data != null)
				config.channel = event.data.toString();
			this.visitorModule.notify("configuration");
		});
		this.heartbeatHub.registerHandler("publisher", event -> {
			if (event.data != null)
				config.publisher = event.data.toString();
			this.visitorModule.notify("configuration");
		});
		this.heartbeatHub.registerHandler("video_info", event -> config.contentMeta = event.data);
		this.heartbeatHub.registerHandler("ad_break_info", event -> config.breakInfo = event.data);
		this.heartbeatHub.registerHandler("ad_info", event -> config.adInfo = event.data);
		this.heartbeatHub.registerHandler("chapter_info", event -> config.chapterInfo = event.data);
		this.heartbeatHub.registerHandler("qos_info", event -> config.qosInfo = event.data);
	}

	/**
	 * Enqueues a play event when playback is neither paused by the
	 * ready flag, an ad, nor buffering.
	 */
	private void resumeIfIdle() {
		// All three flags must be false, so an ad or ongoing buffering suppresses the resume.
		if (!this.ready && !this.adPlaying && !this.buffering) {
			enqueueEvent(new ApiEvent("api_play"));
		}
	}

	/**
	 * Initializes the plugin with its manager.
	 *
	 * @param manager The plugin manager
	 */
	@Override
	public final void initialize(PluginManager manager) {
		super.initialize(manager);
		// Flags are set before the player and clock listeners below are registered.
		this.resetState();
		this.eventNameMap = new HashMap<>();
		this.eventNameMap.put("video_load", "api_video_load");
		this.eventNameMap.put("video_unload", "api_video_unload");
		this.eventNameMap.put("video_start", "api_video_start");
		this.eventNameMap.put("video_complete", "api_video_complete");
		this.eventNameMap.put("play", "api_play");
		this.eventNameMap.put("pause", "api_pause");
		this.eventNameMap.put("ad_start", "api_ad_start");
		this.eventNameMap.put("ad_complete", "api_ad_complete");
		this.eventNameMap.put("buffer_start", "api_buffer_start");
		this.eventNameMap.put("seek_start", "api_seek_start");
		this.eventNameMap.put("seek_complete", "api_seek_complete");
		this.eventNameMap.put("chapter_start", "api_chapter_start");
		this.eventNameMap.put("chapter_complete", "api_chapter_complete");
		this.eventNameMap.put("bitrate_change", "api_bitrate_change");
		this.eventNameMap.put("track_error", "api_track_error");
		// Keys must match the names playerListener produces, since enqueueEvent looks handlers up
		// by the queued name.
		this.handlerMap = new HashMap<>();
		this.handlerMap.put("video_load", videoLoadHandler);
		this.handlerMap.put("video_unload", videoUnloadHandler);
		this.handlerMap.put("play", playHandler);
		this.handlerMap.put("pause", pauseHandler);
		this.handlerMap.put("ad_start", adStartHandler);
		this.handlerMap.put("ad_complete", adCompleteHandler);
		this.handlerMap.put("buffer_start", bufferStartHandler);
		this.handlerMap.put("buffer_complete", bufferCompleteHandler);
		this.handlerMap.put("seek_start", seekStartHandler);
		this.handlerMap.put("seek_complete", seekCompleteHandler);
		this.handlerMap.put("track_error", trackErrorHandler);
		this.handlerMap.put("track_complete", (e, d) -> { if (tracking) sessionTracker.contentComplete(); return null; });
		// Player events arrive via the plugin manager with "*" as the event name; clock ticks
		// arrive on the plugin's own channel.
		this.pluginManager.addListener("player", "*", playerListener, this);
		this.heartbeatHub.addListener("CLOCK_TRACKING_TICK", this.clockTickListener, this);
	}

	@Override
	public final void start() {
		// Example: with no adobe-analytics plugin or a destroyed manager the visitor id is
		// assigned at once; with the plugin present but not initialized, assignment waits for its
		// initialized event.
		if (this.pluginManager.destroyed || (this.pluginManager.plugins.get("adobe-analytics") == null)) {
			this.adobeAnalyticsListener.onEvent(null);
		} else {
			if (!this.pluginManager.destroyed && (this.pluginManager.plugins.get("adobe-analytics") != null) && (this.pluginManager.plugins.get("adobe-analytics").isInitialized() == true))
				this.adobeAnalyticsListener.onEvent(null);
			else
				this.pluginManager.addListener("adobe-analytics", "initialized", this.adobeAnalyticsListener, this);
		}
		// The queue resumes only after super.start, and each earlier task is dropped if enabled is
		// false when it runs.
		super.start();
		eventQueue.resume();
	}

	@Override
	protected final void teardown() {
		Logger.log(this, "#_teardown()");
		this.eventHub.flushChannels();
		// Each module block is guarded by its destroyed flag, so a repeated teardown skips modules
		// already destroyed.
		if (!this.sessionTracker.destroyed) {
			this.sessionTracker.destroyed = true;
			Logger.log(this.sessionTracker, "#destroy()");
			this.sessionTracker.eventBus.removeListener(null, null, this.sessionTracker);
		}
		if (!this.clockModule.destroyed) {
			this.clockModule.destroyed = true;
			Logger.log(this.clockModule, "#destroy()");
			this.clockModule.reportTimer.cancel();
			this.clockModule.statusTimer.cancel();
			this.clockModule.tickTimer.cancel();
			this.clockModule.timerRegistry.destroy();
		}
		if (!this.visitorModule.destroyed) {
			this.visitorModule.destroyed = true;
			Logger.log(this.visitorModule, "destroy()");
			this.visitorModule.executor.shutdown();
			this.visitorModule.channel.removeListener(null, null, this.visitorModule);
		}
		// Pending operations are discarded and the manager listeners from initialize and start are
		// removed.
		this.eventQueue.clear();
		this.pluginManager.removeListener("adobe-analytics", null, null, this);
		this.pluginManager.removeListener("player", null, null, this);
	}

	/**
	 * Enqueue a new event
	 */
	public final void enqueueEvent(Event event) {
		Logger.log(this, "#_enqueueEvent() : " + event.name);
		this.eventQueue.addOperation(new CallbackTask(new EventCallback() {
			@Override
			public Object onEvent(Object data) {
				Event queued = (Event) data;
				if (HeartbeatPlugin.this.enabled == false) {
					return null;
				}
				// Names without a handler are dropped; handlers get the event's own data as second
				// argument.
				EventHandler handler = HeartbeatPlugin.this.handlerMap.get(queued.name);
				if (handler != null) {
					handler.handle(queued, queued.data);
				}
				return null;
			}
		}, event));
	}

	/**
	 * Called on initialize, on video_load, and on error and unload notices.
	 */
	final void resetState() {
		this.tracking = false;
		this.ready = true;
		this.adPlaying = false;
		this.buffering = false;
	}

}
