/*
 * Configuration-asset value read from the analytics section's "ssl" key.
 */
package com.app.media.tracking.plugins.adobe;

/**
 * The analytics SSL flag of the configuration asset.
 */
final class UseSslValue extends ConfigFileValue {
	UseSslValue(AdobeAnalyticsPlugin plugin) {
		super(plugin, "ssl");
	}
}
