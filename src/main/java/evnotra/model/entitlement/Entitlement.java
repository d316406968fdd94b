/*
 * Holds one entitlement, filled only through three update methods that overwrite the ticket,
 * offer, dates, priority and license, while the getters return the fields as stored. The update
 * called last decides the renewable, expirable and timeout values, so call order matters.
 */
package evnotra.model.entitlement;

import evnotra.contract.model.EntitlementInfo;
import evnotra.contract.model.Offer;

import java.util.Date;

public final class Entitlement
  implements EntitlementInfo
{
  private String ticketId;
  private String secondaryId;
  private Offer offer;
  private Date startDate;
  private Date endDate;
  private int priority;
  private String license;
  /**
   * These start as true, true and 5000. Only updateFixed and updateWithSecondary change them, to
   * false, false and 0, and nothing in this class restores them.
   */
  private boolean renewable = true;
  private boolean expirable = true;
  private int timeout = 5000;
  
  @Override
  public final void update(String ticketId, Offer offer, Date startDate, Date endDate, int priority, String license)
  {
    this.ticketId = ticketId;
    this.offer = offer;
    this.startDate = startDate;
    this.endDate = endDate;
    this.priority = priority;
    this.license = license;
  }
  
  @Override
  public final void updateFixed(String ticketId, Offer offer, Date startDate, Date endDate, int priority, String license)
  {
    this.ticketId = ticketId;
    this.offer = offer;
    this.startDate = startDate;
    this.endDate = endDate;
    this.priority = priority;
    this.license = license;
    this.renewable = false;
    this.expirable = false;
    this.timeout = 0;
  }
  
  @Override
  public final void updateWithSecondary(String ticketId, String secondaryId, Offer offer, Date startDate, Date endDate, int priority, String license)
  {
    this.ticketId = ticketId;
    this.secondaryId = secondaryId;
    this.offer = offer;
    this.startDate = startDate;
    this.endDate = endDate;
    this.priority = priority;
    this.license = license;
    this.renewable = false;
    this.expirable = false;
    this.timeout = 0;
  }
  
  @Override
  public final String getLicense()
  {
    return this.license;
  }
  
  @Override
  public final boolean isRenewable()
  {
    return this.renewable;
  }
  
  @Override
  public final boolean isExpirable()
  {
    return this.expirable;
  }
  
  @Override
  public final int getTimeout()
  {
    return this.timeout;
  }
  
  @Override
  public final Offer getOffer()
  {
    return this.offer;
  }
  
  @Override
  public final String getTicketId()
  {
    return this.ticketId;
  }
  
  @Override
  public final String getSecondaryId()
  {
    return this.secondaryId;
  }
  
  @Override
  public final Date getEndDate()
  {
    return this.endDate;
  }
  
  @Override
  public final int getPriority()
  {
    return this.priority;
  }
  
  @Override
  public final Date getStartDate()
  {
    return this.startDate;
  }
}
