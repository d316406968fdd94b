/*
 * Carries volume and mute together, so subscribers always get the mute state along with the
 * volume.
 */
package evnotra.model.events;

/** Posted by the cast manager when the cast device's volume (0..1) or mute changes. */
public final class CastVolumeChangedEvent {

    public double volume;
    public boolean muted;

    public CastVolumeChangedEvent(double volume, boolean muted) {
        this.volume = volume;
        this.muted = muted;
    }
}
