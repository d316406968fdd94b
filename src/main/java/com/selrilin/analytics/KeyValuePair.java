/*
 * Holds a string key and value, plus an enabled flag defaulting to false.
 */
package com.selrilin.analytics;

public final class KeyValuePair {
	public String key;
	public Boolean enabled = false;
	public String value;

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
