/*
 * Mutable Offer that holds an event and its button text; setEvent always replaces both together,
 * and getEvent returns null until setEvent is first called.
 */
package evnotra.model.entitlement;

import evnotra.common.state.ConnectivityEvent;
import evnotra.contract.model.Offer;

/**
 * The action of a message button: the event it raises and its text.
 */
public final class BasicOffer implements Offer {

    private ConnectivityEvent event;
    private String text;

    @Override
    public final void setEvent(ConnectivityEvent event, String text) {
        this.event = event;
        this.text = text;
    }

    @Override
    public final ConnectivityEvent getEvent() {
        return this.event;
    }
}
