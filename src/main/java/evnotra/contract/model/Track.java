/*
 * Common view of a selectable media track: a display name, a settable index and the player's track
 * info.
 */
package evnotra.contract.model;

public abstract interface Track {
	public abstract String getName();

	public abstract int getIndex();

	public abstract void setIndex(int index);

	public abstract com.lantalia.mediaplayer.MediaPlayer$TrackInfo getTrackInfo();

	public abstract void setSelected(boolean selected);
}
