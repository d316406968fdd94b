package evnotra.contract.model;

import com.lantalia.mediaplayer.MediaPlayer;

/**
 * A playable track tied to player TrackInfo. Its index can be changed after creation.
 */
public abstract interface Track {
	public abstract String getName();

	public abstract int getIndex();

	public abstract void setIndex(int paramInt);

	public abstract MediaPlayer.TrackInfo getTrackInfo();

	public abstract void setSelected(boolean paramBoolean);
}
