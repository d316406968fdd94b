/*
 * A timer task, scheduled every 100 ms by MediaPlayer.scheduleTimedText, that turns subtitles into
 * MEDIA_TIMED_TEXT events. Each run first loads a pending external subtitle source and rebuilds
 * one track per class tag. Next, when the internal track is selected, it pulls base64 text chunks
 * from the player into an internal Subtitle. Finally it looks up the text at the current playback
 * position and posts it only when it differs from the text last posted. Selection calls from the
 * player thread and run() on the timer thread share state under this task's monitor.
 */
package com.lantalia.mediaplayer;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TimerTask;

class MediaPlayer$TimedTextTask extends TimerTask {
    final MediaPlayer mPlayer;

    /**
     * Holds one of the TEXT_SOURCE_* values. It starts at NONE, so nothing is posted until a track
     * is selected.
     */
    private int mTimedTextSourcePos;

    /**
     * A pending source: non-null means the next run() loads it. run() clears it when it takes it.
     */
    private Uri mExternalTextUri;

    private String mExternalTextMimeType;

    private Subtitle mExternalTimedText;

    /**
     * One entry per class tag of mExternalTimedText, aligned by index with getCurrentSubtitle's
     * track argument and with the external indices from MediaPlayer.selectOrDeselectTrack.
     */
    private RunningTrackInfo[] mExternalRunningTrackInfos;

    private Subtitle mInternalTimedText;

    /**
     * The last internal text posted, compared on each tick so unchanged text is not posted again.
     */
    private String mInternalPrevText;

    /**
     * Set once a chunk carries eos=1. It stops run() from polling the player until
     * resetInternalTrack_l clears it.
     */
    private boolean mPlayerTimedTextReachedEOS;

    private static final int TEXT_SOURCE_NONE = 0;

    private static final int TEXT_SOURCE_INTERNAL = 1;

    private static final int TEXT_SOURCE_EXTERNAL = 2;

    MediaPlayer$TimedTextTask(MediaPlayer player) {
        super();
        mTimedTextSourcePos = TEXT_SOURCE_NONE;
        mExternalTextUri = null;
        mExternalTextMimeType = null;
        mExternalTimedText = null;
        mExternalRunningTrackInfos = null;
        mInternalTimedText = null;
        mInternalPrevText = null;
        mPlayerTimedTextReachedEOS = false;

        mPlayer = player;
        // The internal subtitle exists even while the source is NONE. The constructor calls this
        // before the task is shared, so no lock is needed here.
        resetInternalTrack_l();
    }

    /**
     * The old subtitle is dropped at once, but the running track infos stay until the new load
     * finishes and reloadRunningTracks_l decides.
     */
    public synchronized void setExternalTextSource(Uri uri, String mimeType) {
        mExternalTimedText = null;
        mExternalTextUri = uri;
        mExternalTextMimeType = mimeType;
    }

    /**
     * Called with the monitor held from selectInternalTrack; it starts an empty subtitle and
     * allows polling again.
     */
    private void resetInternalTrack_l() {
        mInternalTimedText = new Subtitle(null);
        mPlayerTimedTextReachedEOS = false;
    }

    synchronized void selectInternalTrack() {
        mTimedTextSourcePos = TEXT_SOURCE_INTERNAL;
        resetInternalTrack_l();
    }

    /**
     * Needs external tracks to be loaded first. Example with three tracks, index 1 and select
     * true: track 1 is enabled, tracks 0 and 2 are disabled with their last text cleared. An
     * out-of-range index disables every track but still switches the source to external.
     */
    synchronized void selectExternalTrack(int externalSourceTrackIndex, boolean select) {
        for (int i = 0; i < mExternalRunningTrackInfos.length; ++i) {
            RunningTrackInfo info = mExternalRunningTrackInfos[i];
            if (i == externalSourceTrackIndex) {
                info.mEnabled = select;
                if (!select) {
                    // Clearing the last text means the next selection posts the current text, even
                    // if it is unchanged.
                    info.mPrevTimedText = null;
                }
            } else {
                // 선택된 트랙이외에 다른 모든 트랙은 폐기시킨다.
                info.mPrevTimedText = null;
                info.mEnabled = false;
            }
        }

        // Set for deselect too, so internal text stops being posted.
        mTimedTextSourcePos = TEXT_SOURCE_EXTERNAL;
    }

    synchronized void deselectTrack() {
        // selectInternalTrack later builds a fresh subtitle to replace this one.
        mInternalTimedText = null;
        mTimedTextSourcePos = TEXT_SOURCE_NONE;
    }

    private boolean reloadRunningTracks_l() {
        String[] tags = mExternalTimedText.getClassTags();
        RunningTrackInfo[] newRunningTrackInfos = new RunningTrackInfo[tags.length];

        for (int i = 0; i < tags.length; ++i) {
            MediaPlayer$TrackInfo info = new MediaPlayer$TrackInfo(MediaPlayer$TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT,
            mExternalTextMimeType, tags[i], null, null);
            newRunningTrackInfos[i] = new RunningTrackInfo(this, info);
        }

        // the running track infos are replaced only when there were none or the track count changed
        boolean changed = false;
        // Example: two tags before and two now keeps the old infos, with their enabled flags, last
        // texts and old TrackInfo tags. Going to three tags replaces them all, and every track
        // starts disabled.
        if ((mExternalRunningTrackInfos == null)
        || (mExternalRunningTrackInfos.length != newRunningTrackInfos.length)) {
            mExternalRunningTrackInfos = newRunningTrackInfos;
            changed = true;
        }
        return changed;
    }

    private Subtitle loadExternalTimedText(Uri uri, String mime) throws IOException {
        String scheme = uri.getScheme();
        byte[] content = null;
        // No scheme or file reads locally, and http or https fetches. Any other scheme leaves
        // content null, which leads to the IOException below.
        if ((scheme == null) || scheme.equals(ContentResolver.SCHEME_FILE)) {
            content = ResourceUtil.getResource(uri);
        } else if (scheme.equals("http") || scheme.equals("https")) {
            ResourceUtil.Response resp = ResourceUtil.getHttpResource(uri);
            // Integer division checks the status class: 204/100 is 2 and passes, 304/100 is 3 and
            // throws.
            if (resp.getHttpStatusCode() / 100 != 2) {
                throw new IOException("HTTP error " + resp.getHttpStatusCode());
            }
            String[] clist = resp.getHeader("Content-Type");
            // The server's first Content-Type value overrides the mime the caller passed.
            if (clist.length > 0) mime = clist[0];
            content = resp.getData();
        }

        if (content == null) {
            throw new IOException("path not found" + uri.toString());
        }

        Subtitle.ParserOptions parserOption = new Subtitle.ParserOptions();
        // An unknown mime falls back to auto-detect; a null mime leaves the parser options at
        // their default.
        if (mime != null) {
            Subtitle.Format format = Subtitle.Format.fromMimeType(mime);
            if (format == Subtitle.Format.INVALID) {
                format = Subtitle.Format.AUTO_DETECT;
            }
            parserOption.mFormat = format;
        }
        Subtitle timedText = new Subtitle(content, parserOption);
        if (!timedText.isValid()) throw new IllegalArgumentException("Invalid timed text format");
        return timedText;
    }

    /**
     * getText parses the native "key=value;..." string. For example, "eos=0;data=...;time=5000"
     * appends the decoded bytes at 5000. A time of 0, or no time at all, starts a new subtitle
     * first. Returns true only in that reset case.
     */
    private boolean supplyTextFromMediaPlayer() {
        boolean bResetSubtitles = false;

        Hashtable<String, String> chunk = mPlayer.getText();
        if (chunk != null) {
            String strLastChunk = chunk.get("eos");
            // eos may arrive with or without data; once set, run() stops calling this method.
            if ((strLastChunk != null) && strLastChunk.equals("1")) mPlayerTimedTextReachedEOS = true;
            String strSubText = chunk.get("data");
            if (strSubText != null) {
                // Decoding and parsing happen outside the lock, so only the append holds the
                // monitor.
                byte[] bSubText = Base64.decode(strSubText, Base64.DEFAULT);
                String strEpochTime = chunk.get("time");
                if (strEpochTime == null) strEpochTime = "0";
                long lEpochTime = Long.parseLong(strEpochTime);
                synchronized (this) {
                    // deselectTrack may have run since the caller checked the source; its text is
                    // dropped.
                    if (mTimedTextSourcePos != TEXT_SOURCE_INTERNAL) return false;
                    if (lEpochTime == 0) {
                        mInternalTimedText = new Subtitle(null);
                        bResetSubtitles = true;
                    }
                    mInternalTimedText.append(bSubText, (int)lEpochTime);
                }
            }
        }

        return bResetSubtitles;
    }

    /**
     * An inequality that allows null: (null, null) gives false, (null, "a") gives true, ("a", "a")
     * gives false.
     */
    private boolean checkIfTextChanged(String s0, String s1) {
        boolean bChanged = false;
        if ((s0 != null) || (s1 != null)) {
            if (((s0 == null) && (s1 != null)) || ((s0 != null) && (s1 == null))) {
                bChanged = true;
            } else {
                if (!s0.equals(s1)) bChanged = true;
            }
        }
        return bChanged;
    }

    @Override
    public void run() {
        // (1) load a newly set external text source and rebuild its tracks
        Uri uri;
        String mimeType;
        synchronized (this) {
            // Taken and cleared before loading, so a failed source is not retried and a source set
            // during the load is kept for the next run.
            uri = mExternalTextUri;
            // Taken together with the URI under the same lock, so the pair matches.
            mimeType = mExternalTextMimeType;
            mExternalTextUri = null;
            mExternalTextMimeType = null;
        }
        if (uri != null) {
            try {
                // Loading, possibly over HTTP, runs outside the monitor so selection calls are not
                // blocked meanwhile.
                Subtitle timedText = loadExternalTimedText(uri, mimeType);
                synchronized (this) {
                    // A source set during the load replaces this one.
                    if (mExternalTextUri == null) {
                        mExternalTimedText = timedText;

                        // The track-change notice below is sent even when the track count did not
                        // change.
                        reloadRunningTracks_l();

                        // notify listeners that the timed text track list may have changed
                        mPlayer.notifyEvent(MediaPlayer.MEDIA_INFO, MediaPlayer.MEDIA_INFO_TIMEDTEXT_TRACK_CHANGED);
                    }
                }
            } catch (Exception e) {
                // Any failure is caught, including IllegalArgumentException for an invalid format.
                // The source was already cleared, and setExternalTextSource already dropped the
                // previous subtitle.
                MediaLog.w("MediaPlayer", "failed to load timed text");
                e.printStackTrace();
                // 실패시엔 아무 것도 로딩되지 않음.
            }
        }

        // (2) pull internal text from the player
        if ((mTimedTextSourcePos == TEXT_SOURCE_INTERNAL) && !mPlayerTimedTextReachedEOS) {
            // The source was checked without the lock; supplyTextFromMediaPlayer checks it again
            // under the lock before appending.
            supplyTextFromMediaPlayer();
        }

        // (3) post the current text when it changed
        if (mPlayer.mOnTimedTextListener != null) {
            try {
                // An IllegalStateException from here is caught below and only skips this tick.
                long currentTime = mPlayer.getCurrentPosition();
                synchronized (this) {
                    if ((mTimedTextSourcePos == TEXT_SOURCE_EXTERNAL)
                    && (mExternalRunningTrackInfos != null)
                    && (mExternalTimedText != null)) {
                        // selectExternalTrack leaves at most one track enabled, so at most one
                        // text is posted per tick on this path.
                        for (int i = 0; i < mExternalRunningTrackInfos.length; ++i) {
                            RunningTrackInfo info = mExternalRunningTrackInfos[i];
                            if (info.mEnabled == true) {
                                String currentText = mExternalTimedText.getCurrentSubtitle(i,
                                currentTime);
                                boolean changed = checkIfTextChanged(currentText,
                                info.mPrevTimedText);
                                if (changed) {
                                    TimedText text = new TimedText(currentText);
                                    // Queued to the event handler, which delivers it on its looper
                                    // through the TimedText branch.
                                    mPlayer.notifyEvent(MediaPlayer.MEDIA_TIMED_TEXT, 0, 0,
                                    text);
                                    // UI 가 갱신되었으므로
                                    info.mPrevTimedText = currentText;
                                }
                            }
                        }
                    } else if ((mTimedTextSourcePos == TEXT_SOURCE_INTERNAL)
                    && (mInternalTimedText != null)
                    && (mInternalTimedText.getClassTags().length > 0)) {
                        // Internal text always reads class 0, and this path is skipped while the
                        // internal subtitle has no class tags.
                        String currentText = mInternalTimedText.getCurrentSubtitle(0, currentTime);
                        boolean changed = checkIfTextChanged(currentText, mInternalPrevText);
                        if (changed) {
                            TimedText text = new TimedText(currentText);
                            mPlayer.notifyEvent(MediaPlayer.MEDIA_TIMED_TEXT, 0, 0, text);
                            mInternalPrevText = currentText;
                        }
                    }
                }
            } catch (IllegalStateException e) {
                MediaLog.w("MediaPlayer", "getCurrentPosition throws " + e.toString());
            }
        }
    }

    /**
     * The array is checked for null before the lock is taken. Entries come back in external index
     * order, and MediaPlayer.getTrackInfo places them after the internal tracks.
     */
    List<MediaPlayer$TrackInfo> getTrackInfo() {
        List<MediaPlayer$TrackInfo> trackList = new ArrayList<MediaPlayer$TrackInfo>();
        if (mExternalRunningTrackInfos == null) {
            return trackList;
        }

        synchronized (this) {
            for (int i = 0; i < mExternalRunningTrackInfos.length; ++i) {
                trackList.add(mExternalRunningTrackInfos[i].mTrackInfo);
            }
            return trackList;
        }
    }

    /**
     * Per-track state for one external class: its TrackInfo, whether it is selected, and the last
     * text posted for it.
     */
    static class RunningTrackInfo {

        final MediaPlayer$TimedTextTask mTask;

        MediaPlayer$TrackInfo mTrackInfo;

        boolean mEnabled;

        String mPrevTimedText;

        RunningTrackInfo(MediaPlayer$TimedTextTask task, MediaPlayer$TrackInfo info) {
            super();
            this.mTask = task;
            this.mTrackInfo = null;
            this.mEnabled = false;
            this.mPrevTimedText = null;
            this.mTrackInfo = info;
        }
    }
}
