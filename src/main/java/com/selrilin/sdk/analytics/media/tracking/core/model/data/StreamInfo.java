package com.selrilin.sdk.analytics.media.tracking.core.model.data;

/**
 * StreamInfo class
 */
public final class StreamInfo extends ModelNode {
	/**
	 * Each member is mirrored by a field written in its setter.
	 */
	private long bitrate;
	private double fps;
	private long droppedFrames;

	/**
	 * Constructs StreamInfo object
	 */
	public StreamInfo() {
		this(null);
	}

	/**
	 * Constructs StreamInfo object
	 *
	 * @param streamInfo StreamInfo instance
	 */
	public StreamInfo(StreamInfo streamInfo) {
		// Shares node type "stream" with StreamSource.
		super("stream");
		// Copies another instance. Null gives bitrate 0, fps 0.0 and 0 dropped frames.
		if (streamInfo != null) {
			setBitrate(streamInfo.bitrate);
			setFps(streamInfo.fps);
			setDroppedFrames(streamInfo.droppedFrames);
		} else {
			setBitrate(0L);
			setFps(0.0);
			setDroppedFrames(0L);
		}
	}

	/**
	 * Sets bitrate of stream
	 *
	 * @param bitrate Bitrate of stream
	 */
	public final void setBitrate(long bitrate) {
		this.bitrate = bitrate;
		putField("bitrate", bitrate, null);
	}

	/**
	 * Sets frames per second of stream
	 *
	 * @param fps FPS of stream
	 */
	public final void setFps(double fps) {
		this.fps = fps;
		putField("fps", fps, null);
	}

	/**
	 * Sets dropped frames
	 *
	 * @param droppedFrames Dropped frames
	 */
	public final void setDroppedFrames(long droppedFrames) {
		this.droppedFrames = droppedFrames;
		putField("dropped_frames", droppedFrames, null);
	}
}
