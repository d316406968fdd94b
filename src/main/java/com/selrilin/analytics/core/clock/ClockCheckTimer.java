/*
 * A clock timer named CLOCK_CHECK_STATUS_TICK with a 60-tick interval. Unlike its base, it
 * subscribes itself to its own enable and disable events. It stops without reset when a network
 * check completes. It answers a settings request with a Settings object whose network check period
 * is its interval.
 */
package com.selrilin.analytics.core.clock;

import com.app.Logger;
import com.app.event.EventBus;
import com.app.event.EventCallback;

/**
 * Clock timer that drives the clock check status ticks.
 */
public final class ClockCheckTimer extends ClockTimer {

	private final EventCallback networkCheckListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			// Without a reset the elapsed count is kept, so a later start(false) resumes counting
			// toward the next 60-tick event.
			stop(false);
			return null;
		}
	};

	private final EventCallback settingsListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			Settings settings = new Settings();
			Settings.Network networkSettings = new Settings.Network(settings);
			// interval is 60 unless setInterval has changed it.
			networkSettings.networkCheckPeriod = interval;
			settings.network = networkSettings;
			return settings;
		}
	};

	public ClockCheckTimer(final EventBus eventBus, TimerRegistry timerRegistry) {
		super(eventBus, timerRegistry, "CLOCK_CHECK_STATUS_TICK", "CLOCK_CHECK_STATUS_ENABLE", "CLOCK_CHECK_STATUS_DISABLE", 60L);

		eventBus.addListener(enableEvent, startListener, this);
		eventBus.addListener(disableEvent, stopListener, this);
		eventBus.addListener("network_check_status_complete", networkCheckListener, this);
		Logger.trace(this);
		eventBus.addListener("CLOCK_CHECK_STATUS_GET_SETTINGS", settingsListener, this);
	}

}
