/*
 * Answers a data request with one key of the "analytics" object in the measurement SDK's JSON
 * configuration asset, which is loaded from the classpath. Subclasses only choose the key.
 */
package com.app.media.tracking.plugins.adobe;

import com.app.Logger;
import com.app.event.EventCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A value of the "analytics" section of the measurement SDK's configuration asset
 * (ADBMobileConfig.json), or null when the app has no such asset or no such value.
 */
abstract class ConfigFileValue implements EventCallback {
	final AdobeAnalyticsPlugin plugin;
	private final String key;

	ConfigFileValue(AdobeAnalyticsPlugin plugin, String key) {
		this.plugin = plugin;
		this.key = key;
	}

	@Override
	public Object onEvent(Object data) {
		// The asset is read again on every request; nothing is cached.
		InputStream in = ConfigFileValue.class.getClassLoader().getResourceAsStream("assets/ADBMobileConfig.json");
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the stream in 4 KB chunks until read reports the end of the stream.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			JSONObject analytics = new JSONObject(out.toString("UTF-8")).optJSONObject("analytics");
			// opt returns the raw JSON value with whatever type it has, or null when the key is
			// absent.
			return analytics == null ? null : analytics.opt(key);
		} catch (Exception e) {
			Logger.warn(plugin, "Unable to read ADBMobileConfig.json: " + e);
			return null;
		}
	}
}
