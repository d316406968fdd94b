/*
 * A HandlerThread that starts itself in its constructor and posts a runnable. The runnable calls
 * the registry's onTick, then re-posts itself 1000 ms later until the stopped flag is set.
 */
package com.selrilin.analytics.core.clock;

import android.os.Handler;
import android.os.HandlerThread;

import com.app.Logger;

/**
 * Performs the ticks on a separate thread, once per second.
 */
final class TickThread extends HandlerThread {
	final TimerRegistry registry;
	Boolean stopped = false;

	private Handler handler;

	TickThread(TimerRegistry timerRegistry) {
		super("VideoHeartbeatClock");
		this.registry = timerRegistry;

		start();

		// getLooper gives null if the thread is no longer alive; then no ticks are ever posted.
		if (getLooper() == null) {
			Logger.error(this, "Unable to obtain looper thread.");
			return;
		}
		this.handler = new Handler(getLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					registry.onTick();
					handler.postDelayed(this, 1000);
				}
			}
		});
	}

}
