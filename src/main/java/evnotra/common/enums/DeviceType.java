/*
 * Two constants with no data; nothing else is defined here.
 */
package evnotra.common.enums;

/** The kind of device the app runs on. */
public enum DeviceType {
    Phone, Tablet
}
