package com.selrilin.sdk.analytics.media.tracking.core.event;

import com.app.event.Event;

/**
 *  Sender event
 */
public final class Sender extends Event {
    /**
     * Constructs Sender object
     *
     * @param name Name of event to trigger.
     */
    public Sender(String name) {
        // Adds no state; the name goes to Event unchanged.
        super(name);
    }

    /**
     * Constructs Sender object
     *
     * @param name Name of event to trigger.
     * @param data Object to bind as data of event.
     */
    public Sender(String name, Object data) {
        // The data object is bound as given, without copying here.
        super(name, data);
    }
}
