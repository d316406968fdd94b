/*
 * Stores, for each status kind, the most recent value reported by the native player, replacing
 * older ones. The Message form unpacks a message and delegates to the int-and-parcel form, which
 * is synchronized with reset so that updates and clears do not interleave.
 */
package com.lantalia.mediaplayer;

import android.os.Message;
import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the latest value of each MEDIA_SR_* status report of one player: the data source uri
 * (a string), the rendered frame rate (a double) and, for the others, the integer value. Parcels
 * are read inside the call, because the caller recycles them right after.
 */
public class StatusReporter {
    private final Map<Integer, Object> mValues = new HashMap<Integer, Object>();

    public StatusReporter() {
    }

    public synchronized void handleMediaPlayerMessage(int what, int arg, Parcel data) {
        // The int argument is the default value, and it stays the stored value for the uri and
        // frame-rate kinds when no parcel comes with them.
        Object value = arg;
        if (data != null && what == MediaPlayer.MEDIA_SR_DATA_SOURCE_URI) {
            data.setDataPosition(0);
            value = data.readString();
        } else if (data != null && what == MediaPlayer.MEDIA_SR_RENDERED_FRAME_RATE) {
            data.setDataPosition(0);
            value = data.readDouble();
        }
        mValues.put(what, value);
    }

    /**
     * A MEDIA_STATUS_REPORT message: the kind in arg1, the value in arg2, a parcel in obj.
     */
    public void handleMediaPlayerMessage(Message msg) {
        handleMediaPlayerMessage(msg.arg1, msg.arg2, (msg.obj instanceof Parcel) ? (Parcel) msg.obj : null);
    }

    public synchronized void reset() {
        mValues.clear();
    }

    public void release() {
        reset();
    }
}
