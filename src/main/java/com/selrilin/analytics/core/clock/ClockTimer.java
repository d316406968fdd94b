/*
 * Gives one named entry in a shared TimerRegistry an on/off switch. The constructor registers the
 * name with its interval. start and stop flip that entry's running flag under the registry's
 * timers lock, optionally zeroing its elapsed count, while the registry's ticks do the counting
 * and dispatch the events. startListener and stopListener read an optional "reset" Boolean from
 * the event's map data. The constructor here does not add them to the bus, so a subclass or caller
 * must subscribe them for enableEvent and disableEvent.
 */
package com.selrilin.analytics.core.clock;

import com.app.Logger;
import com.app.event.Event;
import com.app.event.EventBus;
import com.app.event.EventCallback;

import java.util.Map;

/**
 * Base timer class which handles start/stop events and
 * creates the timers on the registry.
 */
public class ClockTimer {
	protected final EventBus eventBus;
	protected final String enableEvent;
	protected final String disableEvent;
	protected Long interval;
	protected final EventCallback startListener = new EventCallback() {
		@SuppressWarnings("unchecked")
        @Override
		public Object onEvent(Object event) {
			Map<String, Object> eventData = (Map<String, Object>) ((Event) event).data;
			Boolean reset = false;

			// With no map, or no "reset" key, reset stays false and the entry's elapsed count is
			// kept.
			if (eventData != null && eventData.get("reset") != null) {
				reset = (Boolean) eventData.get("reset");
			}

			start(reset);
			return null;
		}
	};

	protected final EventCallback stopListener = new EventCallback() {
		@SuppressWarnings("unchecked")
        @Override
		public Object onEvent(Object event) {
			Map<String, Object> eventData = (Map<String, Object>) ((Event) event).data;
			Boolean reset = false;

			if (eventData != null && eventData.get("reset") != null) {
				reset = (Boolean) eventData.get("reset");
			}

			stop(reset);
			return null;
		}
	};

	private final String timerName;
	private final TimerRegistry registry;
	private Boolean stopped = false;


	/*  ========================================
	 *  Public API
	 *  ======================================== */

	ClockTimer(EventBus eventBus, TimerRegistry timerRegistry, String timerName, String enableEvent, String disableEvent, long interval) {
		this.eventBus = eventBus;
		this.registry = timerRegistry;
		this.timerName = timerName;
		this.enableEvent = enableEvent;
		this.disableEvent = disableEvent;
		this.interval = interval;
		// addTimer replaces any entry of the same name with a fresh one that is stopped and at
		// zero elapsed.
		registry.addTimer(this.timerName, this.interval);
		Logger.trace(this);
	}

	/**
	 * Stops the timers and de-registers listeners.
	 */
	public void cancel() {
		if (!stopped) {
			stopped = true;
			eventBus.removeListener(null, null, this); // unregister all handlers for this object

			synchronized (registry.timers) {
				// With the entry gone, later start and stop calls find null and do nothing.
				registry.timers.remove(timerName);
			}
		}
	}

	/**
	 * Changes the interval
	 */
	final void setInterval(long interval) {
		// The running state is read first so it can be restored after the entry is replaced below.
		Boolean enabled = registry.isRunning(timerName);

		stop(true);
		this.interval = interval;
		// TimerEntry.interval is final, so a new entry is put, stopped and at zero. For example,
		// changing 10 to 5 on a running timer restarts the count, and the next event comes after 5
		// ticks.
		registry.addTimer(timerName, this.interval);

		if (enabled) {
			start(true);
		}
	}

	/*  ========================================
	 *  Protected methods
	 *  ======================================== */

	/**
	 * Starts the timer
	 */
	final void start(Boolean reset) {
		Logger.debug(this, "#_start(name=" + timerName + ")");
		synchronized (registry.timers) {
			Logger.debug(registry, "#startTimer(name=" + timerName + ", reset=" + reset + ")");
			TimerEntry entry = registry.timers.get(timerName);

			if (entry != null) {
				entry.running = true;

				// reset is a boxed Boolean; null counts as no reset.
				if (reset != null && reset) {
					entry.elapsed = 0l;
				}
			}
		}
	}


	/**
	 * Stops the timer
	 */
	final void stop(Boolean reset) {
		Logger.debug(this, "#_stop(name=" + timerName + ")");
		synchronized (registry.timers) {
			Logger.debug(registry, "#stopTimer(name=" + timerName + ", reset=" + reset + ")");
			TimerEntry entry = registry.timers.get(timerName);

			if (entry != null) {
				entry.running = false;

				if (reset != null && reset) {
					entry.elapsed = 0l;
				}
			}
		}
	}

}
