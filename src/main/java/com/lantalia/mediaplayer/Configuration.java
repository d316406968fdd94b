/*
 * Process-wide singleton string map with typed helpers. Arrays are joined with newlines. Booleans
 * and ints are parsed on read, and a missing or unparsable value gives the caller's default. get
 * and set lock on the instance, and the typed helpers are built on them.
 */
package com.lantalia.mediaplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * One in-memory key/value store per process, shared by the player and the DRM agent. An array
 * value is kept as one string with its items separated by '\n'.
 */
public class Configuration {
    private static final Configuration sInstance = new Configuration();

    private final Map<String, String> mValues = new HashMap<String, String>();

    public static Configuration getInstance() {
        return sInstance;
    }

    /**
     * Returns null when the key was never set.
     */
    public synchronized String get(String key) {
        return mValues.get(key);
    }

    public synchronized void set(String key, String value) {
        mValues.put(key, value);
    }

    public void set(String key, String[] values) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // Example: {"a", "b"} is stored as "a\nb".
            if (i > 0) b.append('\n');
            b.append(values[i]);
        }
        set(key, b.toString());
    }

    /**
     * "true", "yes" and "1" read as true, "false", "no" and "0" as false; anything else gives the
     * default.
     */
    public boolean getBool(String key, boolean defaultValue) {
        String v = get(key);
        // Matching is exact and case-sensitive, so "TRUE" or " yes" gives the default.
        if ("true".equals(v) || "yes".equals(v) || "1".equals(v)) return true;
        if ("false".equals(v) || "no".equals(v) || "0".equals(v)) return false;
        return defaultValue;
    }

    public void setBool(String key, boolean value) {
        set(key, value ? "true" : "false");
    }

    public int getInt(String key, int defaultValue) {
        String v = get(key);
        try {
            // The value is trimmed first, so " 42 " reads as 42. "4.2" or an out-of-range number
            // throws here and gives the default.
            return (v != null) ? Integer.parseInt(v.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
