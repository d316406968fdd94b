/*
 * Every call looks up the preferences file afresh through ServiceContext.getInstance(), which must
 * give the Application. Writes use apply, which updates memory at once and writes to disk in the
 * background. Objects go through one shared Jackson mapper: putObject stores the JSON text, and
 * getObject parses it back into the requested class.
 */
package evnotra.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.service.ServiceContext;

import java.io.IOException;

/**
 * Small app state kept across restarts, in the shared preferences of the app's one Application
 * object. Objects are stored as JSON strings.
 */
public final class SPManager {

    /**
     * Name of the preferences file; changing it means reading a different, empty file.
     */
    private static final String PREFERENCES = "evnotra.core";
    private static final String OFFLINE_MODE = "evnotra.core.offlinemode";
    /**
     * One mapper serves every call; a configured Jackson mapper can be shared across threads.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private SPManager() {
    }

    private static SharedPreferences preferences() {
        return ServiceContext.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean isOfflineMode() {
        return preferences().getBoolean(OFFLINE_MODE, false);
    }

    public static void setOfflineMode(boolean offline) {
        // apply returns before the disk write, yet a read right afterwards already sees the new
        // value.
        preferences().edit().putBoolean(OFFLINE_MODE, offline).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    /** Reads the object stored under key, or null when nothing (or nothing readable) is stored. */
    public static <T> T getObject(String key, Class<T> type) {
        // A missing key gives null and skips the parser.
        String json = preferences().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // Jackson's parse errors extend IOException, so malformed or mismatched JSON gives
            // null instead of throwing.
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            AppLog.exception("SPManager", "cannot read " + key, e);
            return null;
        }
    }

    public static void putObject(String key, Object value) {
        try {
            // If serialising throws, the editor is dropped without apply, so the stored value is
            // left untouched. A null value is stored as the text "null", which getObject reads
            // back as null.
            preferences().edit().putString(key, MAPPER.writeValueAsString(value)).apply();
        } catch (IOException e) {
            AppLog.exception("SPManager", "cannot write " + key, e);
        }
    }
}
