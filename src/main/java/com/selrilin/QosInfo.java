/*
 * Plain holder of player metrics, written directly; each field starts null.
 */
package com.selrilin;

/**
 * Quality of service values of the player.
 */
public final class QosInfo {
	public Number bitrate;
	public Double fps;
	public Number droppedFrames;
}
