/*
 * Tracks one playback session at a time as a timeline of entries. sessionOpen builds fresh
 * per-session state from bus requests: timeline, previous-item store, QoS data, stream source and
 * main channel. The player methods then place typed entries on the current channel, each linked to
 * the last entry with the same key, mostly only while _isTrackingActive allows. On each
 * api_quantum_end event an "active" entry closes the quantum, and the QuantumReporter builds a
 * report that ReportSender sends. The public methods and the quantum listener all lock this
 * tracker, so clock-thread events and player calls do not interleave.
 */
package com.selrilin.analytics.core.tracker;

import com.app.Logger;
import com.app.Validator;
import com.app.event.Event;
import com.app.event.EventBus;
import com.app.event.EventCallback;
import com.app.tracking.MediaInfo;
import com.app.tracking.SessionConfig;
import com.app.tracking.VideoInfo;
import com.selrilin.QosInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.ChannelInfo;
import com.selrilin.analytics.core.data.model.ContentInfo;
import com.selrilin.analytics.core.data.model.DeviceInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.SessionIdEvent;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.SessionInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.StreamInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.StreamSource;
import com.selrilin.sdk.analytics.media.tracking.core.model.data.UserInfo;
import com.selrilin.sdk.analytics.media.tracking.core.model.report.Report;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Map;
import java.util.Random;

/**
 * Media tracker class.
 *
 * This class holds the tracking session state and listens to the player API events.
 */
public final class PlayerEventTracker {

	/**
	 * The current time in ms followed by a random number below 1000000000, made anew by each
	 * sessionOpen.
	 */
	String sessionToken;
	TimelineBuffer timeline;
	/**
	 * Keys are the parent's id (or the channel's own), media type and entry type. So an ad's
	 * "start" has the same key as the main channel's "start".
	 */
	PreviousItemStore previousItems;
	SessionIdEvent sessionId;
	ChannelInfo channelInfo;
	StreamSource streamSource;
	StreamInfo chapterItem;
	Boolean enabled;

	String mediaKey;
	public final EventBus eventBus;
	final SessionInfo sessionInfo = new SessionInfo();
	final DeviceInfo deviceInfo = new DeviceInfo();
	final UserInfo userInfo = new UserInfo();
	StreamInfo qosData;
	ContentInfo contentInfo;
	EventCounters counters = new EventCounters();
	public Boolean playing = false;
	Boolean sessionActive = false;
	/**
	 * Once true, _isTrackingActive refuses the player methods. Since sessionActive stays true,
	 * sessionOpen does nothing until sessionEnd or sessionAbort runs.
	 */
	Boolean contentCompleted = false;
	public Boolean destroyed = false;
	public boolean contentInProgress;
	/** True while the main content plays and an ad may still come. */
	public boolean waitForMidroll;
	/** The channel items are placed on: the main one, or an ad's while it plays. */
	ChannelInfo currentChannel;
	/** Ad playhead in seconds, advanced by the clock ticks. */
	double adPlayhead;
	/** Length of a reporting quantum in seconds: the report timer's interval. */
	Long quantum = 10L;
	/** The session configuration of api_config: where the reports go. */
	SessionConfig config;
	/**
	 * Field initializers run before the constructor body, so these two receive the tracker while
	 * eventBus and validator are still unset.
	 */
	final ReportSender sender = new ReportSender(this);
	final QuantumReporter quantumReporter = new QuantumReporter(this);
	final Validator validator;

	private final EventCallback apiConfigListener = new EventCallback() {
		@Override
		public Object onEvent(Object event) {
			// Each api_config event replaces the previous config.
			config = (SessionConfig) ((Event) event).data;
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
			// timer_interval is the entry's long interval from TimerRegistry.onTick. For the
			// report timer this is 10, so quantum becomes 10.
			Map<?, ?> data = (Map<?, ?>) ((Event) event).data;
			synchronized (PlayerEventTracker.this) {
				if (data != null && data.get("timer_interval") != null) {
					quantum = ((Number) data.get("timer_interval")).longValue();
				}
				// Inside the tracker's lock, so it cannot interleave with player calls from
				// another thread.
				if (_isTrackingActive("quantumEnd")) {
					// Added with a duration rather than through _place, so it gets no previous
					// link and is not stored in previousItems.
					timeline.addItemWithDuration(new TimelineEntry(currentChannel, streamSource, qosData, "active", _getPlayhead()));
					Report report = quantumReporter.createQuantumReport(quantum, false);
					// A null report means nothing is sent for this quantum.
					if (report != null) {
						sender.send(report);
					}
				}
			}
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
			// Any non-null object passes, so _getVideoPlayhead only needs video_info to be
			// present.
			return event != null;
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
		eventBus.addListener("network_check_status_complete", networkCheckListener, this);

		Logger.trace(this);
	}

	/**
	 * Opens a tracking session on the main channel of the current video, unless one is open.
	 */
	public synchronized void sessionOpen() {
		// A second call during a session keeps the current session and its timeline.
		if (sessionActive) {
			return;
		}
		sessionToken = _generateSessionId();
		sessionId = new SessionIdEvent();
		sessionId.setSessionId(sessionToken);
		timeline = new TimelineBuffer(this);
		previousItems = new PreviousItemStore();
		qosData = new StreamInfo();
		streamSource = new StreamSource();
		channelInfo = new ChannelInfo();
		channelInfo.type = "main";
		// With no video_info the main channel's id, name and media type stay unset, and the string
		// keys then contain "null".
		MediaInfo media = (MediaInfo) eventBus.request("video_info");
		if (media != null) {
			channelInfo.id = media.id;
			channelInfo.name = media.name;
			channelInfo.mediaType = media.streamType;
		}
		// The main channel is recognised by reference: _getPlayhead compares currentChannel with
		// channelInfo using !=.
		currentChannel = channelInfo;
		Object value = eventBus.request("rsid");
		if (value != null) {
			sessionInfo.setRsid(value.toString());
		}
		value = eventBus.request("tracking_server");
		if (value != null) {
			sessionInfo.setTrackingServer(value.toString());
		}
		// Only Boolean TRUE gives 1; null, false or any other value gives 0.
		sessionInfo.setSsl(Boolean.TRUE.equals(eventBus.request("use_ssl")) ? 1L : 0L);
		value = eventBus.request("visitor_id");
		if (value != null) {
			userInfo.setId(value.toString());
		}
		value = eventBus.request("analytics_visitor_id");
		if (value != null) {
			userInfo.setAid(value.toString());
		}
		value = eventBus.request("marketing_cloud_visitor_id");
		if (value != null) {
			userInfo.setMid(value.toString());
		}
		// The flags are set before the start entry is placed. _place does not check them, but
		// every later player call does.
		sessionActive = true;
		contentCompleted = false;
		contentInProgress = true;
		waitForMidroll = true;
		_place("start");
	}

	public synchronized void onPlay() {
		if (_isTrackingActive("onPlay")) {
			playing = true;
			_place("play");
		}
	}

	public synchronized void onPause() {
		if (_isTrackingActive("onPause")) {
			playing = false;
			_place("pause");
		}
	}

	/**
	 * Not gated on playing, so buffering while paused still places a buffer entry.
	 */
	public synchronized void contentBufferStart() {
		if (_isTrackingActive("contentBufferStart")) {
			_place("buffer");
		}
	}

	/**
	 * Play is restored only if onPlay was the last play/pause call; while paused the timeline
	 * stays as it is.
	 */
	public synchronized void contentBufferEnd() {
		if (_isTrackingActive("contentBufferEnd") && playing) {
			_place("play");
		}
	}

	/**
	 * playing is left unchanged, so contentSeekEnd can tell whether to place play again.
	 */
	public synchronized void contentSeekStart() {
		if (_isTrackingActive("contentSeekStart")) {
			_place("pause");
		}
	}

	public synchronized void contentSeekEnd() {
		if (_isTrackingActive("contentSeekEnd") && playing) {
			_place("play");
		}
	}

	/**
	 * An ad starts: items go on its channel, a child of the main one, until showContent.
	 */
	public synchronized void playAdvertisement() {
		if (_isTrackingActive("playAdvertisement")) {
			waitForMidroll = false;
			// The ad channel copies the main channel's media type and points to it as parent. Its
			// keys in both stores therefore use the main channel's id.
			ChannelInfo ad = new ChannelInfo();
			ad.type = "ad";
			ad.parent = channelInfo;
			ad.mediaType = channelInfo.mediaType;
			ad.ad = new ChannelInfo.Ad();
			VideoInfo info = (VideoInfo) eventBus.request("ad_info");
			if (info != null) {
				ad.id = info.id;
				ad.name = info.name;
				ad.ad.id = info.id;
				ad.ad.position = (long) info.position;
			}
			// From here _getPlayhead returns adPlayhead, which is zeroed first. The ad's start
			// entry gets playhead 0 and, sharing its key, links to the main channel's last start
			// entry.
			currentChannel = ad;
			adPlayhead = 0;
			_place("start");
		}
	}

	/**
	 * The ad ends: its channel completes and items go on the main channel again.
	 */
	public synchronized void showContent() {
		if (_isTrackingActive("showContent")) {
			// The complete entry goes on the ad channel before currentChannel is switched back.
			_place("complete");
			currentChannel = channelInfo;
			waitForMidroll = true;
			// Resumes the main timeline with a play entry only when playback was playing before
			// the ad.
			if (playing) {
				_place("play");
			}
		}
	}

	public synchronized void contentComplete() {
		if (_isTrackingActive("contentComplete")) {
			// Placed before contentCompleted is set, because every later call is refused by
			// _isTrackingActive.
			_place("complete");
			contentCompleted = true;
			playing = false;
			contentInProgress = false;
		}
	}

	/**
	 * Reports an error at once, on its own; it does not go on the timeline.
	 */
	public synchronized void trackError() {
		// Only sessionActive is checked, so errors are still reported after the content has
		// completed.
		if (sessionActive) {
			TimelineEntry entry = new TimelineEntry(currentChannel, streamSource, qosData, "error", _getPlayhead());
			// previousItems is not updated with the error. A later error therefore links to the
			// last placed entry of that key, not to this one.
			entry.previous = previousItems.getPrevious(entry);
			sender.send(quantumReporter.buildSingleEntryReport(entry, quantum));
		}
	}

	public synchronized void updateContentPosition() {
		if (_isTrackingActive("updateContentPosition")) {
			_updateQosInfo();
		}
	}

	public synchronized void updateAdPosition() {
		if (_isTrackingActive("updateAdPosition")) {
			// Each call advances the ad playhead by one second; after 15 calls it reads 15.0.
			adPlayhead++;
		}
	}

	/**
	 * Closes the session with a report of what happened since the last quantum.
	 */
	public synchronized void sessionEnd() {
		if (sessionActive) {
			// If the last item is an "active" entry, the last quantum report already covered
			// everything and no final report is sent. Otherwise the items since then go out in one
			// report with the end flag.
			TimelineEntry last = timeline.getLastItem();
			if (last != null && !last.type.equals("active")) {
				Report report = quantumReporter.createQuantumReport(quantum, true);
				if (report != null) {
					sender.send(report);
				}
			}
			// contentCompleted stays as it is; the next sessionOpen resets it.
			sessionActive = false;
			contentInProgress = false;
			waitForMidroll = false;
		}
	}

	public synchronized void sessionAbort() {
		// Only the flag is cleared; nothing is reported, and the per-session state stays until the
		// next sessionOpen replaces it.
		sessionActive = false;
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
		// Plain string concatenation with no padding. For example, 1000 ms and 42 give "100042",
		// so the length of the id varies.
		Random random = new SecureRandom();
		return "" + new Date().getTime() + random.nextInt(1000000000);
	}

	/**
	 * Copies the player's QoS values into the QoS data, using defaults for missing ones.
	 */
	private void _updateQosInfo() {
		QosInfo qosInfo = (QosInfo) eventBus.request("qos_info");
		// A missing info or field becomes 0; a NaN fps also becomes 0.0.
		qosData.setBitrate(qosInfo != null && qosInfo.bitrate != null ? qosInfo.bitrate.longValue() : 0L);
		qosData.setFps(qosInfo != null && qosInfo.fps != null && !qosInfo.fps.isNaN() ? qosInfo.fps.doubleValue() : 0.0);
		qosData.setDroppedFrames(qosInfo != null && qosInfo.droppedFrames != null ? qosInfo.droppedFrames.longValue() : 0L);
	}

	/**
	 * Adds the item to the timeline and remembers it as the last one of its kind.
	 */
	private void _placeItemOnTimeline(TimelineEntry item) {
		Logger.debug(this, "#_placeItemOnTimeline(type=" + item.type + ")");
		// The item is added before the store is updated, so getPrevious called for the next item
		// returns this one.
		timeline.addItem(item);
		previousItems.update(item);
	}

	/**
	 * Returns the playhead of the current video info, or NaN if the info is not valid.
	 */
	private Double _getVideoPlayhead() {
		MediaInfo videoInfo = (MediaInfo) eventBus.request("video_info");
		// NaN when video_info is missing.
		return validator.isValid(videoInfo).booleanValue() ? videoInfo.playhead : Double.NaN;
	}

	/**
	 * The playhead of the channel items go on: the ad's during an ad, else the video's.
	 */
	private Double _getPlayhead() {
		return currentChannel != channelInfo ? adPlayhead : _getVideoPlayhead();
	}

	/**
	 * Places an item of the given type on the current channel, linked to the last item of its
	 * kind.
	 */
	private void _place(String type) {
		// The previous link is looked up before the entry is stored, so it points to the earlier
		// entry with the same key, or null for the first one.
		TimelineEntry entry = new TimelineEntry(currentChannel, streamSource, qosData, type, _getPlayhead());
		entry.previous = previousItems.getPrevious(entry);
		_placeItemOnTimeline(entry);
	}

}
