package com.app.analytics.tracking.plugins.state;

import com.app.analytics.framework.Logger;
import com.app.event.Event;
import com.app.event.EventCallback;
import com.app.analytics.framework.plugin.PluginBase;
import com.app.plugin.PluginManager;
import com.app.tracking.ErrorInfo;

import java.util.HashMap;
import java.util.Map;

public final class StatePlugin extends PluginBase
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
				// Each error overwrites the previous one, so only the latest is kept; data that is
				// not an ErrorInfo throws ClassCastException.
				currentState = (ErrorInfo) e.data;
				return null;
			}
		};
	}

	@Override
	public void attach(PluginManager pluginManager)
	{
		super.attach(pluginManager);
		this.pluginManager.addListener("*", "error", errorListener, this);

		handlers = new HashMap<String, EventCallback>();

		((Map) handlers).put("error_info", new EventCallback()
		{
			public Object onEvent(Object param)
			{
				// While disabled, this answers null even when an error has been recorded.
				if (!enabled)
				{
					return null;
				}
				return currentState;
			}
		});
	}

	@Override
	protected void teardown()
	{
		Logger.trace(this, "#_teardown()");
		pluginManager.removeListener("*", null, null, this);
	}

}
