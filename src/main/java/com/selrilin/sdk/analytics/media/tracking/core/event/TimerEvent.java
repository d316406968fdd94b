package com.selrilin.sdk.analytics.media.tracking.core.event;

import com.app.event.Event;

/**
 *  Timer event: a timer's tick, dispatched by the timer registry
 */
public final class TimerEvent extends Event {
    /**
     * Constructs TimerEvent object
     *
     * @param name Name of event to trigger.
     */
    public TimerEvent(String name) {
        // Adds no state; the name goes to Event unchanged.
        super(name);
    }

    /**
     * Constructs TimerEvent object
     *
     * @param name Name of event to trigger.
     * @param data Object to bind as data of event.
     */
    public TimerEvent(String name, Object data) {
        // The data object is bound as given, without copying here.
        super(name, data);
    }
}
