/*
 * Parses one native description line into an immutable video representation by first splitting the
 * line into a key/value table.
 */
package com.lantalia.mediaplayer;

import java.util.Hashtable;

/**
 * One video representation of an adaptive stream, from a native line
 * "id=<n>;bandwidth=<bit/s>;width=<px>;height=<px>". The id is what
 * setEnabledVideoRepresentations takes.
 */
public class MediaPlayer$MediaRepresentation {
    public final int id;
    public final int bandwidth;
    public final int width;
    public final int height;

    private MediaPlayer$MediaRepresentation(int id, int bandwidth, int width, int height) {
        this.id = id;
        this.bandwidth = bandwidth;
        this.width = width;
        this.height = height;
    }

    /**
     * Null when the line has no id or a value is not a number; other missing values are 0.
     */
    public static MediaPlayer$MediaRepresentation fromString(String line) {
        Hashtable<String, String> f = new Hashtable<String, String>();
        // Example: "id=3;bandwidth=800000;width=640;height=360" gives id 3, bandwidth 800000,
        // width 640 and height 360.
        MediaPlayer.splitStringToHashtable(line, f);
        try {
            // A line without an id is rejected, because the id is what callers pass to enable the
            // representation.
            if (!f.containsKey("id")) return null;
            return new MediaPlayer$MediaRepresentation(Integer.parseInt(f.get("id")), num(f.get("bandwidth")),
                    num(f.get("width")), num(f.get("height")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int num(String v) {
        // A missing field becomes 0, but a field that is present and not a number throws, and
        // fromString then returns null.
        return (v == null) ? 0 : Integer.parseInt(v);
    }
}
