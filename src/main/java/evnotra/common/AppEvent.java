/*
 * Plain constants with no attached data; an event is only which constant it is.
 */
package evnotra.common;

/**
 * App-wide events, posted on ServiceContext.eventBus only: screens register on both buses and
 * would handle an event posted on both twice.
 */
public enum AppEvent {
    ConnectionLost,
    ConnectionAppeared,
    Restart,
    RelatedItemClicked
}
