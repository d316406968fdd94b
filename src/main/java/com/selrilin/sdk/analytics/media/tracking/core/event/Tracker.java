package com.selrilin.sdk.analytics.media.tracking.core.event;

import com.app.event.Event;

/**
 *  <code>Tracker</code> event
 */
public final class Tracker extends Event {

    /**
     * Constructs Tracker object
     *
     * @param name Name of event to trigger.
     */
    public Tracker(String name) {
        // Adds no state; the name goes to Event unchanged.
        super(name);
    }

    /**
     * Constructs Tracker object
     *
     * @param name Name of event to trigger.
     * @param data Object to bind as data of event.
     */
    public Tracker(String name, Object data) {
        // The data object is bound as given, without copying here.
        super(name, data);
    }
}
