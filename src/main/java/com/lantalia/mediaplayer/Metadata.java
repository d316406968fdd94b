/*
 * Reads the player's metadata block out of a parcel into a map from record key to a boxed value,
 * after checking the block's total size and its marker. The next record's start comes from each
 * record's own size field, not from the bytes its value took, so padding or unread bytes after a
 * value are skipped.
 */
package com.lantalia.mediaplayer;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata records the native player writes into a parcel: an int total size, the marker
 * 'M','E','T','A', then records of int size, int key, int type and the value.
 */
public class Metadata {
    private static final int META_MARKER = 0x4d455441;
    private static final int STRING_VAL = 1, INTEGER_VAL = 2, BOOLEAN_VAL = 3, LONG_VAL = 4,
            DOUBLE_VAL = 5, BYTE_ARRAY_VAL = 7;

    private final Map<Integer, Object> mRecords = new HashMap<Integer, Object>();

    public Metadata() {
    }

    /**
     * Returns false, keeping no record, when the header or a record is malformed.
     */
    public boolean parse(Parcel parcel) {
        int start = parcel.dataPosition();
        int size = parcel.readInt();
        // Once the size int has been read, size-4 bytes must remain, and size must cover at least
        // the size int and the marker; on failure the parcel is rewound to start.
        if (parcel.dataAvail() < size - 4 || size < 8 || parcel.readInt() != META_MARKER) {
            parcel.setDataPosition(start);
            return false;
        }
        int end = start + size;
        while (parcel.dataPosition() < end) {
            int recordStart = parcel.dataPosition();
            int recordSize = parcel.readInt();
            int key = parcel.readInt();
            int type = parcel.readInt();
            Object value;
            switch (type) {
                case STRING_VAL: value = parcel.readString(); break;
                case INTEGER_VAL: value = parcel.readInt(); break;
                case BOOLEAN_VAL: value = parcel.readInt() == 1; break;
                case LONG_VAL: value = parcel.readLong(); break;
                case DOUBLE_VAL: value = parcel.readDouble(); break;
                case BYTE_ARRAY_VAL: value = parcel.createByteArray(); break;
                default:
                    mRecords.clear();
                    parcel.setDataPosition(start);
                    return false;
            }
            mRecords.put(key, value);
            // A key seen twice keeps its later value.
            parcel.setDataPosition(recordStart + recordSize);
        }
        return true;
    }
}
