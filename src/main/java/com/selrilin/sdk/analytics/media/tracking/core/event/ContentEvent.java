package com.selrilin.sdk.analytics.media.tracking.core.event;

import com.app.event.Event;

/**
 * ContentEvent class
 */
public final class ContentEvent extends Event {
    /**
     * Constructs ContentEvent object
     *
     * @param name Name of event to trigger.
     * @param data Object to bind as data of event.
     */
    public ContentEvent(String name, Object data) {
        // Like AdEvent, built only with a name and data and adding no state.
        super(name, data);
    }
}
