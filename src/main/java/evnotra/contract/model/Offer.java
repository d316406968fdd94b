/*
 * Contract for a button action that stores an event together with its text.
 */
package evnotra.contract.model;

import evnotra.common.state.ConnectivityEvent;

/**
 * The action of a UI message's button.
 */
public interface Offer {

    void setEvent(ConnectivityEvent event, String text);

    ConnectivityEvent getEvent();
}
