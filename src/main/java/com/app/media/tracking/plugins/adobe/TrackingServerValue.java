/*
 * Configuration-asset value read from the "server" key of the analytics section.
 */
package com.app.media.tracking.plugins.adobe;

/**
 * The analytics tracking server of the configuration asset.
 */
final class TrackingServerValue extends ConfigFileValue {
	TrackingServerValue(AdobeAnalyticsPlugin plugin) {
		super(plugin, "server");
	}
}
