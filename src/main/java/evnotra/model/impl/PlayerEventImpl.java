/*
 * A reusable event object. setEvent and setTrackInfo fill separate fields, so one instance can
 * carry a type, a value and a track array at once.
 */
package evnotra.model.impl;

import com.lantalia.mediaplayer.MediaPlayer$TrackInfo;

import evnotra.contract.model.PlayerEvent;

/**
 * A player event. The track list given to setTrackInfo is what getData returns.
 */
public final class PlayerEventImpl implements PlayerEvent {

    private int type;
    private Object value;
    private Object data;

    @Override
    public final int getType() {
        return this.type;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final Object getData() {
        return this.data;
    }

    /**
     * Leaves data untouched, so a reused instance keeps the track array from an earlier
     * setTrackInfo call.
     */
    @Override
    public final void setEvent(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final void setTrackInfo(MediaPlayer$TrackInfo[] tracks) {
        this.data = tracks;
    }
}
