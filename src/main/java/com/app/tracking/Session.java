/*
 * Abstract class the host player implements, so trackers can pull media, ad break and ad details
 * and push errors back.
 */
package com.app.tracking;

/**
 * The player side of a tracking session: supplies the media, ad break and ad info, and receives
 * the tracker's errors.
 */
public abstract class Session {
	public abstract MediaInfo getMediaInfo();

	public abstract PlayerInfo getPlayerInfo();

	public abstract VideoInfo getVideoInfo();

	public abstract void reportError(ErrorInfo error);
}
