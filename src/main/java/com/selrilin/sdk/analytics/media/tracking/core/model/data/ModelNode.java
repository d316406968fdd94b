package com.selrilin.sdk.analytics.media.tracking.core.model.data;

import java.util.HashMap;

/**
 * Base of the model nodes: a typed set of named fields
 */
public class ModelNode {
	/**
	 * One value per field name; putting a name again replaces the old value.
	 */
	private final HashMap<String, FieldValue> fields;

	/**
	 * Stores type
	 */
	public final String type;

	/**
	 * Constructs Model Node
	 *
	 * @param type Name of type
	 */
	ModelNode(String type) {
		// Not unique: several node kinds share "event" or "stream".
		this.type = type;
		fields = new HashMap<String, FieldValue>();
	}

	/**
	 * Gets the fields
	 *
	 * @return Hashmap of fields
	 */
	public final HashMap<String, FieldValue> getFields() {
		synchronized (fields) {
			// Returns the live map, not a copy; the lock is not held while the caller uses it.
			return fields;
		}
	}

	/**
	 * Sets field in model node
	 *
	 * @param fieldName  Key name of field
	 * @param fieldValue Field value
	 * @param format     Field format type
	 */
	public final void putField(String fieldName, Object fieldValue, Object format) {
		synchronized (fields) {
			fields.put(fieldName, new FieldValue(fieldValue, format));
		}
	}
}
