/*
 * Reads the user identifier from the measurement SDK on VisitorValue's worker thread.
 */
package com.app.media.tracking.plugins.adobe;

/**
 * The user identifier of the measurement SDK.
 */
final class VisitorIdValue extends VisitorValue {
	VisitorIdValue(AdobeAnalyticsPlugin plugin) {
		super(plugin);
	}

	@Override
	public String call() {
		return com.adobe.mobile.Config.getUserIdentifier();
	}
}
