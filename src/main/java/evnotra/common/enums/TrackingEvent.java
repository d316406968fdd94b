/*
 * Eight event constants with no data; their order is ordinal order.
 */
package evnotra.common.enums;

/** Player events the playback tracker sends. */
public enum TrackingEvent {
    INIT, PLAY, PAUSE, SEEK_STARTED, SEEK_COMPLETED, STOP, COMPLETED, BUFFERING
}
