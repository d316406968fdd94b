package com.selrilin.sdk.analytics.media.tracking.core.model.data;

/**
 * FieldValue class
 */
public final class FieldValue {
	/**
	 * Stores value of field
	 */
	public final Object value;

	/**
	 * Stores format type
	 */
	public final Object format;

	/**
	 * Constructs FieldValue object
	 *
	 * @param value  Value of field
	 * @param format Format type
	 */
	public FieldValue(Object value, Object format) {
		// Both parts are final, so changing a field means putting a new FieldValue. A null format
		// means no special format.
		this.value = value;
		this.format = format;
	}
}
