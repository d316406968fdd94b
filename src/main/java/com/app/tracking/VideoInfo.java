package com.app.tracking;

/**
 * An ad within its break.
 */
public final class VideoInfo {
	public String id;
	public String name;
	public int length;
	public int position;
	public String cpm;
}
