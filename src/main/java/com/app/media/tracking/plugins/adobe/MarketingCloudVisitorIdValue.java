/*
 * Reads the marketing cloud id from the measurement SDK; VisitorValue runs this off the calling
 * thread.
 */
package com.app.media.tracking.plugins.adobe;

/**
 * The marketing cloud id of the measurement SDK.
 */
final class MarketingCloudVisitorIdValue extends VisitorValue {
	MarketingCloudVisitorIdValue(AdobeAnalyticsPlugin plugin) {
		super(plugin);
	}

	@Override
	public String call() {
		return com.adobe.mobile.Visitor.getMarketingCloudId();
	}
}
