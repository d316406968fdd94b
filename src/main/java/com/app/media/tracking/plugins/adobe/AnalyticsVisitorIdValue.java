/*
 * Reads the analytics tracking identifier from the measurement SDK; VisitorValue runs this on a
 * separate thread.
 */
package com.app.media.tracking.plugins.adobe;

/**
 * The analytics tracking identifier of the measurement SDK.
 */
final class AnalyticsVisitorIdValue extends VisitorValue {
	AnalyticsVisitorIdValue(AdobeAnalyticsPlugin plugin) {
		super(plugin);
	}

	@Override
	public String call() {
		return com.adobe.mobile.Analytics.getTrackingIdentifier();
	}
}
