/*
 * One-method callback shared by listeners, data answerers and queued tasks.
 */
package com.app.event;

/**
 * Callback of the event plumbing. The data is the Event for listeners, the key for request
 * answerers and the task data for a CallbackTask.
 */
public interface EventCallback {
	Object onEvent(Object data);
}
