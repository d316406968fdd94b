package com.selrilin.analytics.core.clock;

import com.app.Logger;
import com.app.event.EventBus;

/**
 * Holds the timer registry and the timers that run on it.
 */
public final class ClockCheckModule {

	public Boolean enabled = false;

	public final TimerRegistry timerRegistry;
	public final StatusCheckTimer statusChecker;
	public final ClockCheckTimer clockCheck;

	public ClockCheckModule(final EventBus eventBus) {
		// The registry is created first because each timer's constructor registers its entry on
		// it.
		timerRegistry = new TimerRegistry(eventBus);
		statusChecker = new StatusCheckTimer(eventBus, timerRegistry);
		clockCheck = new ClockCheckTimer(eventBus, timerRegistry);
		Logger.trace(this);
	}

}
