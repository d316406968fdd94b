/*
 * A mutable message record: each update method sets the text, labels, action, validity window and
 * priority in one call, and the getters read them back. Only updateWithSecondary sets a secondary
 * label. update and updateFixed take the same arguments, so any difference between them lies in
 * the implementation.
 */
package evnotra.contract.model;

import java.util.Date;

/**
 * A UI message: license = its text, ticketId = the primary button's label, secondaryId = the
 * secondary button's label, offer = the buttons' action, timeout in ms (0 = it stays).
 */
public interface EntitlementInfo {

    void update(String ticketId, Offer offer, Date startDate, Date endDate, int priority, String license);

    void updateFixed(String ticketId, Offer offer, Date startDate, Date endDate, int priority, String license);

    void updateWithSecondary(String ticketId, String secondaryId, Offer offer, Date startDate, Date endDate, int priority, String license);

    String getLicense();

    boolean isRenewable();

    boolean isExpirable();

    int getTimeout();

    Offer getOffer();

    String getTicketId();

    String getSecondaryId();

    Date getStartDate();

    Date getEndDate();

    int getPriority();
}
