/*
 * Mutable session settings. The constructor sets only the server, job id and account key; the
 * other fields keep Java defaults until they are assigned.
 */
package com.app.tracking;

/**
 * Configuration of a tracking session.
 */
public final class SessionConfig {
	public String trackingServer;
	public String jobId;
	public String accountKey;
	public String pluginVersion;
	public String playerType;
	public String playerName;
	public String playerNameOverride;
	public boolean primetime;
	public boolean debugLogging;

	public SessionConfig(String trackingServer, String jobId, String accountKey) {
		this.trackingServer = trackingServer;
		this.jobId = jobId;
		this.accountKey = accountKey;
	}
}
