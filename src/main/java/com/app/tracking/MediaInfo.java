/*
 * Mutable description of the current media item, handed to trackers.
 */
package com.app.tracking;

/**
 * The media being played; length and playhead in seconds.
 */
public final class MediaInfo {
	public String playerName;
	public String id;
	public String name;
	public double length;
	public double playhead;
	public String streamType;
}
