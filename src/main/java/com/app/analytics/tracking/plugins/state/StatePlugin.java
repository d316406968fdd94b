/*
 * Remembers the latest error reported from any source and answers "error_info" requests with it.
 * initialize calls super.initialize before using pluginManager, then registers the error listener
 * and builds the resolver, and teardown removes the listener.
 */
package com.app.analytics.tracking.plugins.state;

import com.app.Logger;
import com.app.event.Event;
import com.app.event.EventCallback;
import com.app.media.core.plugin.Plugin;
import com.app.plugin.PluginManager;
import com.app.tracking.ErrorInfo;

import java.util.HashMap;
import java.util.Map;

public final class StatePlugin extends Plugin
{
	ErrorInfo currentState;
	private EventCallback errorListener;

	public StatePlugin()
	{
		super("state");
		errorListener = new EventCallback()
		{
			public Object onEvent(Object param)

			{
				Event e = (Event) param;
				// Each error overwrites the previous one, and this class never clears the value.
				currentState = (ErrorInfo) e.data;
				return null;
			}
		};
	}

	@Override
	public void initialize(PluginManager pluginManager)
	{
		super.initialize(pluginManager);
		this.pluginManager.addListener("*", "error", errorListener, this);

		final Map<String, EventCallback> map = new HashMap<String, EventCallback>();

		map.put("error_info", new EventCallback()
		{
			public Object onEvent(Object param)
			{
				// Returns null while disabled, even if an error has been recorded.
				if (!enabled)
				{
					return null;
				}
				return currentState;
			}
		});
		// Keys not in the map answer null, and the key is passed as the parameter, which the
		// error_info callback ignores.
		resolver = key -> map.containsKey(key) ? map.get(key).onEvent(key) : null;
	}

	@Override
	protected void teardown()
	{
		Logger.trace(this, "#_teardown()");
		pluginManager.removeListener("*", null, null, this);
	}

}
