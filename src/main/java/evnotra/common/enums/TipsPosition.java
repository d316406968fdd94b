/*
 * A single constant with no data or behaviour of its own.
 */
package evnotra.common.enums;

public enum TipsPosition {
    CENTER
}
