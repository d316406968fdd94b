/*
 * Mutable holder of one ad break's player, position and start time.
 */
package com.app.tracking;

/**
 * An ad break: its player, position and start time in seconds.
 */
public final class PlayerInfo {
	public String playerName;
	public int position;
	public double startTime;
}
