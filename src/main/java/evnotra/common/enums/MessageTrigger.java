/*
 * A single constant with no data or behaviour of its own.
 */
package evnotra.common.enums;

/** The moment instant messages are requested for. */
public enum MessageTrigger {
    Creditroll
}
