/*
 * Decodes a native sparse-object parcel into a type and a byte payload, with -1 and null marking a
 * missing or short parcel.
 */
package com.lantalia.mediaplayer;

import android.os.Parcel;

/**
 * A sparse object sent by the native player (MEDIA_SPARSE_OBJECT): an int type followed by its
 * data as a byte array. It is valid when both were present.
 */
public class SparseObject {
    public final int mType;
    public final byte[] mData;

    SparseObject(Parcel parcel) {
        int type = -1;
        byte[] data = null;
        // Eight bytes cover the type int plus the array's length int; the position is reset so
        // reading starts at the type.
        if (parcel != null && parcel.dataSize() >= 8) {
            parcel.setDataPosition(0);
            type = parcel.readInt();
            data = parcel.createByteArray();
        }
        mType = type;
        mData = data;
    }

    boolean isValid() {
        return mType >= 0 && mData != null;
    }
}
