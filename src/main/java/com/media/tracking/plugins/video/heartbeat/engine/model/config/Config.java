/*
 * Mutable holder whose public fields start empty: rsids is an empty list, the other references are
 * null and useSSL is false until assigned.
 */
package com.media.tracking.plugins.video.heartbeat.engine.model.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The values the heartbeat learns through its data requests.
 */
public final class Config {
	public List<String> rsids = new ArrayList<String>();
	public String trackingUrl;
	public boolean useSSL;
	public String visitorId;
	public String analyticsVisitorID;
	public String marketingCloudVisitorID;
	public String ovp;
	public String sdk;
	public String channel;
	public String publisher;
	/**
	 * The info fields are untyped Objects, so readers must cast them to whatever type was stored.
	 */
	public Object errorInfo;
	public Object contentMeta;
	public Object breakInfo;
	public Object adInfo;
	public Object chapterInfo;
	public Object qosInfo;
}
