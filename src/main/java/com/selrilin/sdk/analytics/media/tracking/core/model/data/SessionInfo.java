package com.selrilin.sdk.analytics.media.tracking.core.model.data;

/**
 * SessionInfo class
 */
public final class SessionInfo extends ModelNode {

	private String rsid;
	private String trackingServer;
	private long ssl;

	/**
	 * Constructs SessionInfo object
	 */
	public SessionInfo() {
		this(null);
	}

	/**
	 * Constructs SessionInfo object
	 *
	 * @param sessionInfo SessionInfo instance
	 */
	public SessionInfo(SessionInfo sessionInfo) {
		// Node type "sc". A null source gives an empty rsid and tracking server and ssl 0.
		super("sc");
		if (sessionInfo != null) {
			setRsid(sessionInfo.rsid);
			setTrackingServer(sessionInfo.trackingServer);
			setSsl(sessionInfo.ssl);
		} else {
			setRsid("");
			setTrackingServer("");
			setSsl(0L);
		}
	}

	/**
	 * Sets RSID
	 *
	 * @param rsid RSID
	 */
	public final void setRsid(String rsid) {
		this.rsid = rsid;
		putField("rsid", rsid, null);
	}

	/**
	 * Sets Tracking Server
	 *
	 * @param trackingServer Tracking Server
	 */
	public final void setTrackingServer(String trackingServer) {
		this.trackingServer = trackingServer;
		putField("tracking_server", trackingServer, null);
	}

	/**
	 * Sets SSL
	 *
	 * @param ssl SSL
	 */
	public final void setSsl(long ssl) {
		this.ssl = ssl;
		// Written in SHORT format, unlike the string fields. Each setter updates the member and
		// its field together so the two stay equal.
		putField("ssl", ssl, ValueFormat.SHORT);
	}
}
