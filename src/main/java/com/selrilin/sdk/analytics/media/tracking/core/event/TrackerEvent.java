package com.selrilin.sdk.analytics.media.tracking.core.event;

import com.app.event.Event;

/**
 *  <code>Tracker</code> event
 */
public final class TrackerEvent extends Event {

    /**
     * Constructs TrackerEvent object
     *
     * @param name Name of event to trigger.
     */
    public TrackerEvent(String name) {
        // Adds no state; the name goes to Event unchanged.
        super(name);
    }

    /**
     * Constructs TrackerEvent object
     *
     * @param name Name of event to trigger.
     * @param data Object to bind as data of event.
     */
    public TrackerEvent(String name, Object data) {
        // The data object is bound as given, without copying here.
        super(name, data);
    }
}
