/*
 * Answers named data requests through a resolver that maps each key to a callback reading from the
 * Session delegate, and passes error events on to that delegate. The constructor builds every
 * callback and the resolver. start registers listeners with pluginManager for heartbeat
 * "video_unloaded" events and for "error" events from any source, and teardown removes both. The
 * resolver answers only while the plugin is enabled, and each error goes through an OperationQueue
 * created for that error.
 */
package com.app.analytics.tracking.plugins.player;

import com.app.Logger;
import com.app.event.CallbackTask;
import com.app.event.Event;
import com.app.event.EventCallback;
import com.app.event.OperationQueue;
import com.app.media.core.plugin.Plugin;
import com.app.tracking.ErrorInfo;
import com.app.tracking.MediaInfo;
import com.app.tracking.PlayerInfo;
import com.app.tracking.Session;
import com.app.tracking.VideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Plugin that answers data requests ("video_info", "ad_break_info", "ad_info", ...) with data taken
 * from the player delegate, and forwards errors to that delegate.
 */
public final class PlayerPlugin extends Plugin
{
	EventCallback errorListener;
	EventCallback unloadListener;

	/** Queue used to forward a reported error to the delegate. */
	OperationQueue errorQueue;

	/** A delegate to which player data is requested when needed. */
	Session delegate;

	public PlayerPlugin(Session delegate)
	{
		super("player");

		unloadListener = new EventCallback()
		{
			@Override
			public Object onEvent(Object param)
			{
				if (!isActive())
				{
					return null;
				}

				return null;
			}
		};

		// For each error event, builds a new OperationQueue, queues a no-op task and then a task
		// that passes the event data, cast to ErrorInfo, to delegate.reportError; a
		// ClassCastException is thrown if the data is some other type.
		errorListener = new EventCallback()
		{
			@Override
			public Object onEvent(final Object param)
			{
				Event e = (Event) param;
				// Reassigning drops the reference to any queue from an earlier error, so the field
				// refers only to the most recent one.
				errorQueue = new OperationQueue(500L, false);
				errorQueue.addOperation(new CallbackTask(new EventCallback()
				{
					public Object onEvent(Object param)
					{
						return null;
					}
				}));

				errorQueue.addOperation(new CallbackTask(new EventCallback()
				{
					public Object onEvent(Object param)
					{
						// Reads the delegate field when the task runs, so a null delegate shows up
						// only at that point.
						PlayerPlugin.this.delegate.reportError((ErrorInfo) e.data);
						return null;
					}
				}));

				return null;
			}
		};

		// The listeners above read this field only when they are called, by which time it is set.
		this.delegate = delegate;

        // Maps each request key to the callback that answers it; the resolver looks keys up here.
        final Map<String, EventCallback> map = new HashMap<String, EventCallback>();
		map.put("video_info", new EventCallback()
        {
            @Override
            public Object onEvent(final Object param)
            {
                // Reads from the captured constructor parameter on every request, so the answer
                // always reflects the delegate's current MediaInfo.
                final MediaInfo info = delegate.getMediaInfo();
                Logger.debug(PlayerPlugin.this, "Data from delegate > VideoInfo: " + info);
                return info;
            }
        });

        map.put("ad_break_info", new EventCallback()
        {

			@Override
			public Object onEvent(final Object param)
			{
                final PlayerInfo info = delegate.getPlayerInfo();
                Logger.debug(PlayerPlugin.this, "Data from delegate: AdBreakInfo: " + info);
                return info;
			}
		});

		map.put("ad_info", new EventCallback()
		{

			@Override
			public Object onEvent(final Object param)
			{
				final VideoInfo info = delegate.getVideoInfo();
				Logger.debug(PlayerPlugin.this, "Data from delegate > AdInfo: " + info);
				return info;
			}
		});

		map.put("chapter_info", new EventCallback()
		{

			@Override
			public Object onEvent(final Object param)
			{
				// The chapter_info and qos_info keys always answer null.
				final Object info = null;
				Logger.debug(PlayerPlugin.this, "Data from delegate > ChapterInfo: " + info);
				return info;
			}
		});

		map.put("qos_info", new EventCallback()
		{

			@Override
			public Object onEvent(final Object param)
			{
				final Object info = null;
				Logger.debug(PlayerPlugin.this, "Data from delegate > QoSInfo: " + info);
				return info;
			}
		});

		// Answers a data request by key while the plugin is enabled.
		resolver = new EventCallback()
		{
			public Object onEvent(final Object param)
			{
				String key = (String) param;
				// While disabled, every key answers null without calling the delegate.
				if (!enabled)
				{
					return null;
				}

				// Passes null because none of the mapped callbacks use their parameter.
				return map.get(key).onEvent(null);
			}
		};
	}

	@Override
	public void start()
	{
		pluginManager.addListener("heartbeat", "video_unloaded", unloadListener, this);
		pluginManager.addListener("*", "error", errorListener, this);

		// A null delegate only logs a warning, and start still continues.
		if (delegate == null)
		{
			Logger.warn(this, "Player delegate cannot be null");
		}

		super.start();
	}

	@Override
	protected void teardown()
	{
		Logger.trace(this, "#_teardown()");
		// Removes listeners by namespace and owner, covering both registrations made in start.
		pluginManager.removeListener("heartbeat", null, null, this);
		pluginManager.removeListener("*", null, null, this);
	}
}
