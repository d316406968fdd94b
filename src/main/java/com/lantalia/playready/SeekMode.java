/*
 * Gives each seek origin a fixed integer code, returned by value() whatever the declaration order.
 */
package com.lantalia.playready;

/**
 * Origin of a Decoder seek: the start, the current position or the end of the content.
 */
public enum SeekMode {
    SET(0),
    CURRENT(1),
    END(2);

    private final int mValue;

    SeekMode(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
