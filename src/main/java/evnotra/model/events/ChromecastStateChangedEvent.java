package evnotra.model.events;

/** Posted by the cast manager on ServiceContext.eventBus. */
public final class ChromecastStateChangedEvent {
}
