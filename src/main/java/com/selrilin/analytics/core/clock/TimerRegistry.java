package com.selrilin.analytics.core.clock;

import com.app.Logger;
import com.app.event.EventBus;
import com.selrilin.sdk.analytics.media.tracking.core.event.TimerEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Timer registry, creates ticks and handles their intervals
 */
public final class TimerRegistry {

	private Boolean destroyed = false;

	private final EventBus eventBus;
	private long tickCount = 0;
	private final TickThread clock;
	/**
	 * Guarded by its own monitor, not by this object; ClockTimer synchronizes on it directly, so
	 * every access must lock it.
	 */
	final HashMap<String, TimerEntry> timers = new HashMap<String, TimerEntry>();

	/*  ========================================
	 *  Public API
	 *  ======================================== */

	public TimerRegistry(EventBus eventBus) {
		this.eventBus = eventBus;
		clock = new TickThread(this);
		Logger.trace(this);
	}

	/**
	 * Add a timer to the registry.
	 *
	 * @param name Timer name
	 * @param interval Timer interval
	 */
	public final void addTimer(String name, long interval) {
		synchronized (timers) {
			// Replacing the entry also resets running to false and elapsed to 0.
			timers.put(name, new TimerEntry(interval));
		}
	}

	/**
	 * Check if timer is running.
	 *
	 * @param name Timer name
	 */
	public final Boolean isRunning(String name) {
		synchronized (timers) {
			TimerEntry entry = timers.get(name);
			return entry != null && entry.running;
		}
	}

	/**
	 * Destroys this registry and removes all entries.
	 */
	public final synchronized void destroy() {
		if (!destroyed) {
			synchronized (timers) {
				timers.clear();
			}
			destroyed = true;
			// The tick runnable checks this flag before each tick and stops re-posting itself once
			// it is set; quitting the looper then ends the clock thread.
			clock.stopped = Boolean.TRUE;
			clock.quit();
		}
	}

	/*  ========================================
	 *  Protected methods
	 *  ======================================== */

	/**
	 * Runs one tick of every running timer; called once per second by the clock thread.
	 */
	final synchronized void onTick() {
		if (!destroyed) {
			// The post-increment logs 0 on the first tick.
			Logger.debug(this, "#_onTick() ------------------- ( " + (tickCount++) + " )");
			synchronized (timers) {
				for (Map.Entry<String, TimerEntry> timerEntry : timers.entrySet()) {
					String name = timerEntry.getKey();
					TimerEntry entry = timerEntry.getValue();

					if (entry.running) {
						// Elapsed grows only while running and is never cleared on firing, so
						// interval 60 fires at 60, 120, 180. Interval 0 never fires and is never
						// used as a divisor.
						entry.elapsed++;

						// do we need to throw a tick?
						if (entry.interval != 0 && entry.elapsed % entry.interval == 0) {
							Map<String, Object> eventData = new HashMap<String, Object>();
							eventData.put("timer_interval", entry.interval);
							// Dispatched while both the registry monitor and the map lock are
							// held.
							eventBus.dispatch(new TimerEvent(name, eventData));
						}
					}
				}
			}
		}
	}

}
