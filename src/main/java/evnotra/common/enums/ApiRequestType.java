/*
 * Two constants with no data; nothing else is defined here.
 */
package evnotra.common.enums;

/** Picks the endpoint a request is posted to. */
public enum ApiRequestType {
    BufferTracking, Purchase
}
