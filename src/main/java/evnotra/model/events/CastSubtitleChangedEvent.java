/*
 * Carries the new subtitle name to subscribers as a public field.
 */
package evnotra.model.events;

/** Posted by the cast manager when the cast device shows another subtitle. */
public final class CastSubtitleChangedEvent {

    public String subtitleName;

    public CastSubtitleChangedEvent(String subtitleName) {
        this.subtitleName = subtitleName;
    }
}
