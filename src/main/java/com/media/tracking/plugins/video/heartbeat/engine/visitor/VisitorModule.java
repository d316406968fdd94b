/*
 * Asks the channel for three visitor id keys in turn and reports whether any of them answered with
 * a non-null value. The module keeps no ids of its own. All three requests always run, even after
 * an earlier one succeeds. Configuration changes reach notify, which does nothing.
 */
package com.media.tracking.plugins.video.heartbeat.engine.visitor;

import com.app.Logger;
import com.media.tracking.core.event.Channel;
import com.media.tracking.plugins.video.heartbeat.engine.model.config.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the visitor ids through the channel's requests; the channel's handlers store them in
 * the config.
 */
public final class VisitorModule {
	public Boolean destroyed = false;
	public final Channel channel;
	public final ExecutorService executor = Executors.newSingleThreadExecutor();
	final Config config;

	public VisitorModule(Channel channel, Config config) {
		this.channel = channel;
		this.config = config;
		Logger.trace(this);
	}

	/**
	 * Requests the three visitor ids; tells whether any came back.
	 */
	public boolean assignVisitorId() {
		boolean assigned = false;
		for (String key : new String[] {"visitor_id", "analytics_visitor_id", "marketing_cloud_visitor_id"}) {
			// Only a non-null answer counts, whatever its value; the loop does not stop at the
			// first success.
			if (channel.request(key) != null) {
				assigned = true;
			}
		}
		Logger.debug(this, "#assignVisitorId() > " + assigned);
		return assigned;
	}

	/**
	 * Told when the configuration changes; the ids do not depend on it.
	 */
	public void notify(String what) {
	}
}
