/*
 * Static helpers over android.util.Log. Each method picks a log level and tags the line with the
 * simple class name of the owner object, so every message from one class shares a tag.
 */
package com.app;

import android.util.Log;

/**
 * Logger of the heartbeat engine: android.util.Log, tagged with the simple class name of the
 * object that logs.
 */
public class Logger {

	public static void trace(Object owner) {
		Log.v(tag(owner), "created");
	}

	public static void trace(Object owner, String message) {
		Log.v(tag(owner), message);
	}

	public static void register(Object owner) {
		Log.v(tag(owner), "registered");
	}

	public static void log(Object owner, String message) {
		Log.i(tag(owner), message);
	}

	public static void debug(Object owner, String message) {
		Log.d(tag(owner), message);
	}

	public static void warn(Object owner, String message) {
		Log.w(tag(owner), message);
	}

	public static void error(Object owner, String message) {
		Log.e(tag(owner), message);
	}

	private static String tag(Object owner) {
		// A null owner is tagged "null" instead of throwing, so a caller needs no live object to
		// log.
		return owner == null ? "null" : owner.getClass().getSimpleName();
	}
}
