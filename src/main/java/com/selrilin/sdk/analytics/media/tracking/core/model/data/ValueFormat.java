package com.selrilin.sdk.analytics.media.tracking.core.model.data;

/**
 * Formats a field value can be written in
 */

public enum ValueFormat {
	/**
 	 * Short format
	 */
	SHORT
}
