package com.selrilin.sdk.analytics.media.tracking.core.event;

import com.app.event.Event;

/**
 * Adds no state; it can only be built with both a name and data.
 */
public final class AdEvent extends Event {
    /**
     * Constructs AdEvent object
     *
     * @param name Name of event to trigger.
     * @param data Object to bind as data of event.
     */
    public AdEvent(String name, Object data) {
        super(name, data);
    }
}
