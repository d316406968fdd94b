/*
 * Wraps one subtitle string, built either directly or from the first string of a native parcel.
 */
package com.lantalia.mediaplayer;

import android.os.Parcel;

/**
 * One subtitle text to show; an empty text clears the display.
 */
public class TimedText {
    private final String mText;

    TimedText(String text) {
        mText = text;
    }

    /**
     * A native timed text parcel holds the text as its first string.
     */
    TimedText(Parcel parcel) {
        // Rewinding first makes the result independent of where the parcel's position was left.
        parcel.setDataPosition(0);
        mText = parcel.readString();
    }

    public String getText() {
        return mText;
    }
}
