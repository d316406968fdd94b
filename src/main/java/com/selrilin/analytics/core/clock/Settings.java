/*
 * Holds a nested network section whose check period is a boxed Long, null until set.
 */
package com.selrilin.analytics.core.clock;

/**
 * Settings of the clock check: the network check period.
 */
public final class Settings {
	public Network network;

	public static final class Network {
		public Long networkCheckPeriod;

		public Network(Settings settings) {
		}
	}
}
