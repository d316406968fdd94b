/*
 * Turns a report into one GET URL per item on the calling thread, then queues the whole batch on
 * one background thread that sends the URLs in order. Each URL carries the report-wide parameters
 * followed by that item's own. A key present in both keeps its first position but takes the item's
 * value. Failed sends and error statuses are only logged, and nothing is retried.
 */
package com.selrilin.analytics.core.tracker;

import com.app.Logger;
import com.app.tracking.SessionConfig;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.DateParts;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.FieldValue;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.ModelNode;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.ValueFormat;
import com.selrilin.sdk.analytics.media.tracking.core.model.report.Report;
import com.selrilin.sdk.analytics.media.tracking.core.model.report.ReportItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends reports to the tracking server of the session configuration: one GET per report item,
 * whose parameters are the fields of the report's and the item's nodes, named
 * "&lt;kind&gt;:&lt;node&gt;:&lt;field&gt;". The kind is s (text), l (whole number), d (decimal)
 * or h (short format).
 */
final class ReportSender {
	/**
	 * Static, so the GETs of every sender and report share one thread and go out one after another
	 * in submission order.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final PlayerEventTracker tracker;

	ReportSender(PlayerEventTracker tracker) {
		this.tracker = tracker;
	}

	void send(Report report) {
		// Read once here, so every URL in this call is built against this config.
		SessionConfig config = tracker.config;
		if (config == null) {
			Logger.warn(this, "#send() > No session configuration: report dropped.");
			return;
		}
		// Insertion-ordered, so parameters reach the URL in the order they are put.
		Map<String, String> common = new LinkedHashMap<String, String>();
		put(common, report.sessionInfo);
		put(common, report.userInfo);
		put(common, report.sessionId);
		put(common, report.channelInfo);
		// A key the bus has no answer for is skipped, not sent empty.
		for (String key : new String[] {"publisher", "channel", "ovp", "sdk"}) {
			Object value = tracker.eventBus.request(key);
			if (value != null) {
				common.put("s:sp:" + key, value.toString());
			}
		}
		if (config.jobId != null) {
			common.put("s:sp:job_id", config.jobId);
		}
		final List<String> urls = new ArrayList<String>();
		for (ReportItem item : report.getItems()) {
			// Each item starts from a fresh copy of the common map, so one item's fields never
			// carry into the next URL.
			Map<String, String> params = new LinkedHashMap<String, String>(common);
			put(params, item.event);
			put(params, item.channelInfo);
			put(params, item.streamSource);
			put(params, item.streamInfo);
			// Built now, on the caller's thread, so later changes to the nodes do not alter what
			// is sent.
			urls.add(config.trackingServer + "/?" + query(params));
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (String url : urls) {
					get(url);
				}
			}
		});
	}

	private static void put(Map<String, String> params, ModelNode node) {
		// Holds the fields map's monitor while iterating, so writers that lock the same map cannot
		// change it mid-loop.
		synchronized (node.getFields()) {
			for (Map.Entry<String, FieldValue> field : node.getFields().entrySet()) {
				Object value = field.getValue().value;
				if (value instanceof DateParts) {
					for (Map.Entry<String, FieldValue> part : ((DateParts) value).getFields().entrySet()) {
						// A date value expands into one parameter per part, with the part name
						// appended; a null part is sent as the text "null".
						params.put(kind(part.getValue()) + ":" + node.type + ":" + field.getKey() + ":" + part.getKey(), String.valueOf(part.getValue().value));
					}
				} else if (value != null) {
					// node.type is read through the ModelNode reference, so a ChannelInfo gives
					// its node type "asset", not its hiding type field: field id "x" becomes
					// s:asset:id=x.
					params.put(kind(field.getValue()) + ":" + node.type + ":" + field.getKey(), value.toString());
				}
			}
		}
	}

	private static String kind(FieldValue field) {
		// The short format outranks the value type, so an Integer marked SHORT gives "h"; Float,
		// Short and every other type end as "s".
		if (field.format == ValueFormat.SHORT) {
			return "h";
		} else if (field.value instanceof Long || field.value instanceof Integer) {
			return "l";
		} else if (field.value instanceof Double) {
			return "d";
		}
		return "s";
	}

	private static String query(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				// URLEncoder also escapes the colons, so s:sp:sdk is sent as s%3Asp%3Asdk; an
				// empty map gives an empty query after "/?".
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always supported by the platform, so this line is not expected to run.
			throw new IllegalStateException(e);
		}
		return query.toString();
	}

	private void get(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// The two ten-second limits bound how long one slow server holds up the shared queue.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// getResponseCode sends the request and waits for the status; the body is never read.
			int status = connection.getResponseCode();
			connection.disconnect();
			if (status >= 400) {
				Logger.warn(this, "#send() > HTTP " + status + " for " + url);
			}
		} catch (Exception e) {
			// Catching everything keeps the loop going with the remaining URLs.
			Logger.warn(this, "#send() > " + e);
		}
	}
}
