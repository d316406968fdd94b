package com.selrilin.analytics.core.clock;

import com.app.Logger;
import com.app.event.EventBus;

/**
 * Holds the timer registry and the timers that run on it.
 */
public final class ClockCheckModule {

	public Boolean enabled = false;
	public Boolean destroyed = false;

	public final TimerRegistry timerRegistry;
	/** Ticks every second while playing. */
	public final ClockTimer tickTimer;
	/** Ends a reporting quantum every 10 seconds while playing. */
	public final ClockTimer reportTimer;
	public final ClockCheckTimer statusTimer;

	public ClockCheckModule(final EventBus eventBus) {
		// The registry is created first because each timer's constructor registers its entry on
		// it.
		timerRegistry = new TimerRegistry(eventBus);
		tickTimer = new ClockTimer(eventBus, timerRegistry, "CLOCK_TRACKING_TICK", "CLOCK_TRACKING_ENABLE", "CLOCK_TRACKING_DISABLE", 1);
		reportTimer = new ClockTimer(eventBus, timerRegistry, "api_quantum_end", "CLOCK_REPORTING_ENABLE", "CLOCK_REPORTING_DISABLE", 10);
		statusTimer = new ClockCheckTimer(eventBus, timerRegistry);
		Logger.trace(this);
	}

	public void start() {
		tickTimer.start(false);
		reportTimer.start(false);
	}

	public void stop() {
		tickTimer.stop(false);
		reportTimer.stop(false);
	}

}
