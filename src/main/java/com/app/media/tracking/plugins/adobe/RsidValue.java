/*
 * Configuration-asset value read from the "rsids" key of the analytics section.
 */
package com.app.media.tracking.plugins.adobe;

/**
 * The analytics report suite ids of the configuration asset.
 */
final class RsidValue extends ConfigFileValue {
	RsidValue(AdobeAnalyticsPlugin plugin) {
		super(plugin, "rsids");
	}
}
