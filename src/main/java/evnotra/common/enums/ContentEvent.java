/*
 * Three constants naming events; they carry no data themselves.
 */
package evnotra.common.enums;

/** Events ContentService sends to its listener. */
public enum ContentEvent {
    CONTENT_DOWNLOADED, RATING_DOWNLOADED, RATING_ADDED
}
