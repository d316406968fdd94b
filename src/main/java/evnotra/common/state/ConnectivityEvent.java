/*
 * A single constant with no data or behaviour of its own.
 */
package evnotra.common.state;

/** Action of a message button. */
public enum ConnectivityEvent {
    CONNECTIVITY_CHECK
}
