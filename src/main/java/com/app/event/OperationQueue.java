/*
 * Runs callback tasks from a FIFO deque. Both addOperation and resume call drain. Without a delay,
 * drain runs the queued tasks inline on the caller's thread. With a delay, it posts them one at a
 * time to the main looper. The running flag gates all execution, and the draining flag stops a
 * nested drain from starting a second loop.
 */
package com.app.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

/**
 * Runs operations one at a time, in the order they were added. A paused queue keeps them until
 * resume(). The delayed form waits before each operation, on the main looper.
 */
public final class OperationQueue {
	private final ArrayDeque<CallbackTask> operations = new ArrayDeque<CallbackTask>();
	private final long delayMs;
	private boolean running;
	/** True while this queue runs its operations, so an operation that adds another keeps the order. */
	private boolean draining;
	private Handler handler;

	public OperationQueue() {
		this(0L, false);
	}

	public OperationQueue(boolean paused) {
		this(0L, paused);
	}

	public OperationQueue(long delayMs, boolean paused) {
		this.delayMs = delayMs;
		// A queue built paused holds every added task until resume() is called.
		this.running = !paused;
	}

	public void addOperation(CallbackTask operation) {
		synchronized (this) {
			operations.add(operation);
		}
		drain();
	}

	public synchronized void clear() {
		operations.clear();
	}

	public void resume() {
		synchronized (this) {
			running = true;
		}
		drain();
	}

	public synchronized boolean isRunning() {
		return running;
	}

	private synchronized void drain() {
		// When a task adds another task, this early return leaves the new task queued. The outer
		// loop then runs it after the current one, which keeps the order.
		if (!running || draining) {
			return;
		}
		if (delayMs > 0) {
			scheduleNext();
			return;
		}
		draining = true;
		try {
			CallbackTask next;
			// Tasks run while this queue's monitor is held, so addOperation on another thread
			// blocks until the loop finishes.
			while (running && (next = operations.poll()) != null) {
				next.run();
			}
		} finally {
			draining = false;
		}
	}

	/** Delayed form: one operation per delay, each scheduled after the previous one ran. */
	private void scheduleNext() {
		if (operations.isEmpty()) {
			return;
		}
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		draining = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				synchronized (OperationQueue.this) {
					draining = false;
					CallbackTask next = operations.poll();
					if (next != null) {
						next.run();
					}
					scheduleNext();
				}
			}
		}, delayMs);
	}
}
