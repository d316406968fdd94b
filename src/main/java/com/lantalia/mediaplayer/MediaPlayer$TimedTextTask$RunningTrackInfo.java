package com.lantalia.mediaplayer;

/**
 * Per-track state of one external timed text track: whether it is enabled, and the text last
 * posted for it.
 */
class MediaPlayer$TimedTextTask$RunningTrackInfo {

    final MediaPlayer$TimedTextTask mTask;

    MediaPlayer$TrackInfo mTrackInfo;

    boolean mEnabled;

    String mPrevTimedText;

    MediaPlayer$TimedTextTask$RunningTrackInfo(MediaPlayer$TimedTextTask task, MediaPlayer$TrackInfo info) {
        super();
        this.mTask = task;
        this.mTrackInfo = null;
        this.mEnabled = false;
        this.mPrevTimedText = null;
        this.mTrackInfo = info;
    }
}
