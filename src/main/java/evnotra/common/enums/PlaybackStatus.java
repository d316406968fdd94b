/*
 * Two outcome constants with no data or behaviour of their own.
 */
package evnotra.common.enums;

public enum PlaybackStatus {
    SUCCESS, FAILURE
}
