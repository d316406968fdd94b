/*
 * Parcel helper for taking an independent copy of a parcel's whole contents.
 */
package com.lantalia.mediaplayer;

import android.os.Parcel;

class Util {
    /**
     * A copy of the whole parcel, positioned at its start. The caller owns and recycles it.
     */
    static Parcel cloneParcel(Parcel src) {
        Parcel copy = Parcel.obtain();
        copy.appendFrom(src, 0, src.dataSize());
        // Rewinding lets readers start at the first copied byte instead of after the appended
        // data.
        copy.setDataPosition(0);
        return copy;
    }
}
