package com.selrilin.analytics.core.clock;

/**
 * Class holding the timer entries in the registry.
 */
final class TimerEntry {
	/**
	 * Counted in ticks; 0 means the entry never dispatches an event.
	 */
	public final long interval;
	public Boolean running;
	public long elapsed = 0;

	public TimerEntry(long interval) {
		this.interval = interval;
		this.running = false;
	}
}
