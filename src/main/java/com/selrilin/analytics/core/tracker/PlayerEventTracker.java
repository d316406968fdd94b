package com.selrilin.analytics.core.tracker;

import com.app.Logger;
import com.app.Validator;
import com.app.event.EventBus;
import com.app.event.EventCallback;
import com.selrilin.QosInfo;
import com.selrilin.VideoInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.ChannelInfo;
import com.selrilin.analytics.core.data.model.ContentInfo;
import com.selrilin.analytics.core.data.model.DeviceInfo;
import com.selrilin.analytics.core.data.model.QosData;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.SessionIdEvent;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.SessionInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.StreamInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.StreamSource;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.UserInfo;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;

/**
 * Media tracker class.
 *
 * This class holds the tracking session state and listens to the player API events.
 */
public final class PlayerEventTracker {

	String sessionToken;
	TimelineBuffer timeline;
	PreviousItemStore previousItems;
	SessionIdEvent sessionIdEvent;
	ChannelInfo clockItem;
	StreamSource adItem;
	StreamInfo chapterItem;
	Boolean enabled;

	String mediaKey;
	final EventBus eventBus;
	final SessionInfo sessionInfo = new SessionInfo();
	final DeviceInfo deviceInfo = new DeviceInfo();
	final UserInfo userInfo = new UserInfo();
	QosData qosData;
	ContentInfo contentInfo;
	EventCounters eventCounters = new EventCounters();
	public Boolean playing = false;
	Boolean sessionActive = false;
	Boolean contentCompleted = false;
	/**
	 * Field initializers run before the constructor body, so eventBus and validator are still null
	 * while QuantumReporter's constructor runs.
	 */
	final QuantumReporter quantumReporter = new QuantumReporter(this);
	final Validator validator;

	private final EventCallback apiConfigListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback videoLoadListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback videoUnloadListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback videoStartListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback videoCompleteListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback playListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback pauseListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback bufferStartListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};


	private final EventCallback seekStartListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback seekCompleteListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback adStartListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback adCompleteListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback chapterStartListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback chapterCompleteListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback bitrateChangeListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback trackErrorListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback trackInternalErrorListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback quantumEndListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback networkCheckListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};

	private final EventCallback validationCallback = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			return null;
		}
	};


	/*  ========================================
	 *  Public API
	 *  ======================================== */

	public PlayerEventTracker(EventBus eventBus) {
		this.eventBus = eventBus;
		this.enabled = true;
		this.validator = new Validator(validationCallback);

		eventBus.addListener("api_config", apiConfigListener, this);
		eventBus.addListener("api_video_load", videoLoadListener, this);
		eventBus.addListener("api_video_unload", videoUnloadListener, this);
		eventBus.addListener("api_video_start", videoStartListener, this);
		eventBus.addListener("api_video_complete", videoCompleteListener, this);
		eventBus.addListener("api_ad_start", adStartListener, this);
		eventBus.addListener("api_ad_complete", adCompleteListener, this);
		eventBus.addListener("api_play", playListener, this);
		eventBus.addListener("api_pause", pauseListener, this);
		eventBus.addListener("api_buffer_start", bufferStartListener, this);
		eventBus.addListener("api_seek_start", seekStartListener, this);
		eventBus.addListener("api_seek_complete", seekCompleteListener, this);
		eventBus.addListener("api_chapter_start", chapterStartListener, this);
		eventBus.addListener("api_chapter_complete", chapterCompleteListener, this);
		eventBus.addListener("api_bitrate_change", bitrateChangeListener, this);
		eventBus.addListener("api_track_error", trackErrorListener, this);
		eventBus.addListener("api_track_internal_error", trackInternalErrorListener, this);
		eventBus.addListener("api_quantum_end", quantumEndListener, this);
		// ClockCheckTimer listens to the same event, so both objects receive it.
		eventBus.addListener("network_check_status_complete", networkCheckListener, this);

		Logger.trace(this);
	}

	/*  ========================================
	 *  Private methods
	 *  ======================================== */

	/**
	 * Tells whether a tracking session is active and its content not yet completed;
	 * logs a warning for the given method otherwise.
	 */
	private Boolean _isTrackingActive(String methodName) {
		Boolean active;
		// A missing session is checked first, so it is reported even when contentCompleted is also
		// true.
		if (!sessionActive) {
			Logger.warn(this, "#" + methodName + "() > No active tracking session.");
			active = false;
		} else if (contentCompleted) {
			Logger.warn(this, "#" + methodName + "() > The video content already completed.");
			active = false;
		} else {
			active = true;
		}
		return active;
	}

	/**
	 * Builds a session id from the current time and a random number.
	 */
	private static String _generateSessionId() {
		Random random = new SecureRandom();
		// Milliseconds and the random number are joined with no separator or padding, so the
		// length varies. Example: time 1234567890123 and random 42 give "123456789012342"; random
		// ranges 0 to 999,999,999.
		return "" + new Date().getTime() + random.nextInt(1000000000);
	}

	/**
	 * Copies the player's QoS values into the QoS data, using defaults for missing ones.
	 */
	private void _updateQosInfo() {
		// The request may return null. Each missing value becomes 0, and a NaN fps becomes 0.0.
		// qosData is not assigned in the constructor, so it must be set before this runs.
		QosInfo qosInfo = (QosInfo) eventBus.request("qos_info");
		qosData.setBitrate(qosInfo != null && qosInfo.bitrate != null ? qosInfo.bitrate.longValue() : 0L);
		qosData.setFps(qosInfo != null && qosInfo.fps != null && !qosInfo.fps.isNaN() ? qosInfo.fps.doubleValue() : 0.0);
		qosData.setDroppedFrames(qosInfo != null && qosInfo.droppedFrames != null ? qosInfo.droppedFrames.longValue() : 0L);
	}

	/**
	 * Adds the item to the timeline and remembers it as the last one of its kind.
	 */
	private void _placeItemOnTimeline(TimelineEntry item) {
		Logger.debug(this, "#_placeItemOnTimeline(type=" + item.type + ")");
		// timeline and previousItems are not assigned in the constructor. The item is recorded as
		// previous after it is added, so a later getPrevious returns this item.
		timeline.add(item);
		previousItems.update(item);
	}

	/**
	 * Returns the playhead of the current video info, or NaN if the info is not valid.
	 */
	private Double _getVideoPlayhead() {
		// Callers must test the result with isNaN, since NaN never equals itself.
		Double playhead = Double.NaN;
		VideoInfo videoInfo = (VideoInfo) eventBus.request("video_info");
		return validator.isValid(videoInfo).booleanValue() ? videoInfo.playhead : playhead;
	}

}
