/*
 * Carries the new audio track name to subscribers as a public field.
 */
package evnotra.model.events;

/** Posted by the cast manager when the cast device plays another audio track. */
public final class CastAudioTrackChangedEvent {

    public String trackName;

    public CastAudioTrackChangedEvent(String trackName) {
        this.trackName = trackName;
    }
}
