package com.app.media.tracking.plugins.adobe;

import com.app.media.core.Dispatcher;
import com.app.Logger;
import com.app.event.CallbackTask;
import com.app.event.EventCallback;
import com.app.event.OperationQueue;
import com.app.media.core.plugin.Plugin;
import com.app.plugin.PluginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Plugin providing Adobe Analytics tracking
 *
 */
public final class AdobeAnalyticsPlugin extends Plugin {

	/** Queue responsible to delay call requests until the measurement SDK is ready */
	OperationQueue callQueue;
	/** Queue to process the initialization sequence */
	OperationQueue initQueue;
	/** Dispatches calls using the dispatcher callback */
	Dispatcher dispatchHandler;


	/** event handler for dispatching a call */
	private final EventCallback dispatchCallback;

	/** video start handler */
	private final EventCallback videoStartHandler = new VideoStartHandler(this);
	/** ad start handler */
	private final EventCallback adStartHandler = new AdStartHandler(this);

	/** resolver for the publisher */
	final EventCallback publisherProvider = new PublisherProvider(this);
	/** resolver for the ovp */
	final EventCallback ovpProvider = new OvpProvider(this);


	/**
	 * Create an Adobe Analytics plugin instance.
	 */
	public AdobeAnalyticsPlugin() {
		super("adobe-analytics");

		dispatchCallback = new DispatcherCallback(this);

		// Calls wait in this queue until _onAppMeasurementReady resumes it or clears it.
		callQueue = new OperationQueue(true);
		dispatchHandler = new Dispatcher(dispatchCallback);
	}


	@Override
	public final void initialize(final PluginManager manager) {
		super.initialize(manager);

		// The handlers are kept in fields so that teardown passes the same instances to
		// removeListener.
		pluginManager.addListener("player", "video_start", videoStartHandler, this);
		pluginManager.addListener("player", "ad_start", adStartHandler, this);

		// init variable resolver
		final Map<String, EventCallback> callbacks = new HashMap<>();
		callbacks.put("rsid", new RsidValue(this));
		callbacks.put("tracking_server", new TrackingServerValue(this));
		callbacks.put("use_ssl", new UseSslValue(this));
		callbacks.put("visitor_id", new VisitorIdValue(this));
		callbacks.put("analytics_visitor_id", new AnalyticsVisitorIdValue(this));
		callbacks.put("marketing_cloud_visitor_id", new MarketingCloudVisitorIdValue(this));

		// The resolver answers only the six variable names put in the map above.
		resolver = new VariableResolver(this, callbacks);
	}

	@Override
	protected final void teardown() {
		pluginManager.removeListener("player", "video_start", videoStartHandler, this);
		pluginManager.removeListener("player", "ad_start", adStartHandler, this);
	}

	@Override
	public final void start() {
		// Each start gets a new init queue, which runs InitCallback and then InitAdCallback.
		initQueue = new OperationQueue();

		// run the initialization steps in order
		initQueue.addOperation(new CallbackTask(new InitCallback(this)));
		initQueue.addOperation(new CallbackTask(new InitAdCallback(this)));
	}

	/**
	 * Called when the measurement SDK is ready: releases the queued calls and starts the plugin,
	 * or drops the queued calls when the plugin is in error state.
	 */
	void _onAppMeasurementReady() {
		// The init sequence is over, so the queue is released whichever branch runs next.
		initQueue = null;

		// In error state the queued calls are dropped and super.start() is never called.
		if (pluginManager.request("state", "error_info") != null) {
			Logger.warn(this, "#_onAppMeasurementReady() > Unable to track: in ERROR state.");
			callQueue.clear();
		} else {
			callQueue.resume();
			super.start();
		}
	}

	/**
	 * Runs the call right away if possible, otherwise queues it until the plugin is ready.
	 *
	 * @param callName name of the call, used for logging
	 * @param call call to run
	 */
	void _enqueueCall(final String callName, final EventCallback call) {
		// A call is queued while the plugin is disabled or the queue is paused. It runs at once
		// only when both allow it.
		if (!enabled) {
			Logger.debug(this, "#_enqueueCall() : " + callName);
			callQueue.addOperation(new CallbackTask(call, null));
		} else if (!callQueue.isRunning()) {
			Logger.debug(this, "#_enqueueCall() : " + callName);
			callQueue.addOperation(new CallbackTask(call, null));
		} else {
			// Runs on the caller's thread with null data, the same data a queued CallbackTask
			// gets.
			call.onEvent(null);
		}
	}


}
