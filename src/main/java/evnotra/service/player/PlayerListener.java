/*
 * Receives each of the eight MediaPlayer callbacks that VideoPlayer registers and turns the useful
 * ones into PlayerEvent objects handed to VideoPlayer's eventReporter. For one brand it also
 * drives the adobeTracker, and on errors it reports to LivePass. It shares state with VideoPlayer
 * through package fields: it reads contentUrl, fallbackUrl, isLive and startSeconds, and writes
 * bufferStartTime, sourceUrl and pauseAfterSeek. onError can switch the same player to the
 * fallback URL and prepare it again, which comes back later through onPrepared. The
 * buffering-update, timed-text and video-size callbacks are accepted but do nothing.
 */
package evnotra.service.player;

import android.os.SystemClock;

import com.conviva.LivePass;
import com.lantalia.mediaplayer.MediaPlayer$OnBufferingUpdateListener;
import com.lantalia.mediaplayer.MediaPlayer$OnCompletionListener;
import com.lantalia.mediaplayer.MediaPlayer$OnErrorListener;
import com.lantalia.mediaplayer.MediaPlayer$OnInfoListener;
import com.lantalia.mediaplayer.MediaPlayer$OnPreparedListener;
import com.lantalia.mediaplayer.MediaPlayer$OnSeekCompleteListener;
import com.lantalia.mediaplayer.MediaPlayer$OnTimedTextListener;
import com.lantalia.mediaplayer.MediaPlayer$OnVideoSizeChangedListener;
import com.lantalia.mediaplayer.TimedText;

import evnotra.common.AppConfig;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.contract.model.PlayerEvent;
import evnotra.model.impl.PlayerEventImpl;
import evnotra.service.player.analytics.AnalyticsHub;
import evnotra.service.tracking.Analytics;

import java.io.IOException;

public final class PlayerListener implements MediaPlayer$OnBufferingUpdateListener, MediaPlayer$OnCompletionListener, MediaPlayer$OnErrorListener, MediaPlayer$OnInfoListener, MediaPlayer$OnPreparedListener, MediaPlayer$OnSeekCompleteListener, MediaPlayer$OnTimedTextListener, MediaPlayer$OnVideoSizeChangedListener {
    /**
     * Owner whose fields this listener reads and writes; the listener holds no playback state of
     * its own.
     */
    final VideoPlayer videoPlayer;
    /**
     * Codes compared with the extra argument of onError when what is MEDIA_ERROR_UNKNOWN; each one
     * picks one tracked error message.
     */
    private final int errNotReachable;
    private final int errConnectionShutDown;
    private final int errTimeout;
    private final int errCannotConnect;
    private final int errIoError;
    private final int errConnectionLost;
    private final int errUnauthorized;
    private final int errNotFound;

    /**
     * Built by VideoPlayer.start, so one listener serves every MediaPlayer that VideoPlayer
     * creates afterwards.
     */
    protected PlayerListener(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
        this.errNotReachable = -101;
        this.errConnectionShutDown = -108;
        this.errTimeout = -110;
        this.errCannotConnect = -1003;
        this.errIoError = -1004;
        this.errConnectionLost = -1005;
        this.errUnauthorized = -101401;
        this.errNotFound = -101404;
    }

    @Override
    public final void onPrepared(com.lantalia.mediaplayer.MediaPlayer mediaPlayer) {
        PlayerEvent playerEvent = new PlayerEventImpl();
        // Duration comes in milliseconds and is reported in whole seconds; for example 125900 ms
        // becomes 125, because integer division drops the rest.
        playerEvent.setEvent(0, this.videoPlayer.mediaPlayer.getDuration() / 1000);
        playerEvent.setTrackInfo(this.videoPlayer.mediaPlayer.getTrackInfo());
        this.videoPlayer.eventReporter.onPlayerEvent(playerEvent);
    }

    @Override
    public final void onVideoSizeChanged(com.lantalia.mediaplayer.MediaPlayer mediaPlayer, int width, int height) {
    }

    @Override
    public final void onSeekComplete(com.lantalia.mediaplayer.MediaPlayer mediaPlayer) {
        PlayerEvent playerEvent = new PlayerEventImpl();
        // The position after the seek, in whole seconds, read from the player that raised the
        // callback.
        playerEvent.setEvent(4, mediaPlayer.getCurrentPosition() / 1000);
        this.videoPlayer.eventReporter.onPlayerEvent(playerEvent);
        try {
            if (AppConfig.brand == Brand.CINEMAX) {
                AnalyticsHub.getInstance().adobeTracker.seekComplete();
                // The pause only happens when a caller asked for it through pauseAfterSeek and the
                // controller says playback is finished.
                if (this.videoPlayer.pauseAfterSeek && this.videoPlayer.playbackState.isFinished()) {
                    this.videoPlayer.mediaPlayer.pause();
                }
                // The flag is cleared after every completed seek for this brand, so each request
                // covers one seek; for other brands it is left as it is.
                this.videoPlayer.pauseAfterSeek = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onInfo(com.lantalia.mediaplayer.MediaPlayer mediaPlayer, int what, int extra) {
        AppLog.info(this.videoPlayer.tag, "onInfo - what:" + what + ", extra: " + extra);
        switch (what) {
            case com.lantalia.mediaplayer.MediaPlayer.MEDIA_INFO_BUFFERING_START:
                AppLog.debug("Player buffering ", "start");
                PlayerEvent playerEvent = new PlayerEventImpl();
                playerEvent.setEvent(8, null);
                this.videoPlayer.eventReporter.onPlayerEvent(playerEvent);
                // Stored on VideoPlayer so the matching buffering-end branch can measure the
                // stall.
                this.videoPlayer.bufferStartTime = SystemClock.elapsedRealtime();
                try {
                    if (AppConfig.brand == Brand.CINEMAX) {
                        AnalyticsHub.getInstance().adobeTracker.bufferStart();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                break;
            case com.lantalia.mediaplayer.MediaPlayer.MEDIA_INFO_BUFFERING_END:
                AppLog.debug("Player buffering ", "end");
                // Stall length in milliseconds; a start at 50000 and an end at 52300 gives 2300,
                // sent as a Long with event 9.
                long elapsedRealtime = SystemClock.elapsedRealtime() - this.videoPlayer.bufferStartTime;
                PlayerEvent playerEvent2 = new PlayerEventImpl();
                playerEvent2.setEvent(9, Long.valueOf(elapsedRealtime));
                this.videoPlayer.eventReporter.onPlayerEvent(playerEvent2);
                try {
                    if (AppConfig.brand == Brand.CINEMAX) {
                        AnalyticsHub.getInstance().adobeTracker.bufferComplete();
                        break;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    break;
                }
                break;
        }
        return true;
    }

    @Override
    public final boolean onError(com.lantalia.mediaplayer.MediaPlayer mediaPlayer, int what, int extra) {
        if (!this.videoPlayer.isDrm && this.videoPlayer.playbackStarted) {
            LivePass.reportError(this.videoPlayer.convivaSessionId, "MediaPlayer error info: " + what + ", " + extra, 1);
        }
        com.b.a.b_2.a(new Exception("PlayerService.onError: " + what + ", " + extra));
        // Errors with any other what value get no event and no retry, only the reports above.
        if (what == com.lantalia.mediaplayer.MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            String message = "";
            if (extra == this.errNotReachable) {
                message = "The internet connection is not reachable.";
            } else if (extra == this.errConnectionShutDown) {
                message = "The internet connection had been shut down.";
            } else if (extra == this.errTimeout) {
                message = "A timeout had been occured.";
            } else if (extra == this.errCannotConnect) {
                message = "The application cannot connect to the server.";
            } else if (extra == this.errIoError) {
                message = "An IO error had been occured.";
            } else if (extra == this.errConnectionLost) {
                message = "The connection had been lost.";
            } else if (extra == this.errUnauthorized) {
                message = "401 Unauthorized";
            } else if (extra == this.errNotFound) {
                message = "404 not found.";
            }
            // An extra code that matches none of the fields leaves the message empty, so nothing
            // is tracked and no event is sent.
            if (!message.equals("")) {
                Analytics.getInstance();
                Analytics.trackError(message);
                // Retry once with the fallback stream; otherwise report the failure
                if ((this.videoPlayer.sourceUrl != null && !this.videoPlayer.sourceUrl.equalsIgnoreCase(this.videoPlayer.contentUrl)) || this.videoPlayer.fallbackUrl == null) {
                    PlayerEvent playerEvent = new PlayerEventImpl();
                    playerEvent.setEvent(10, Integer.valueOf(0));
                    this.videoPlayer.eventReporter.onPlayerEvent(playerEvent);
                } else {
                    // Resets the player out of its error state and re-prepares it at the same
                    // start point. When the fallback source can't be set, the failure is reported.
                    this.videoPlayer.sourceUrl = this.videoPlayer.fallbackUrl;
                    boolean sourceSet = false;
                    try {
                        this.videoPlayer.mediaPlayer.reset();
                        this.videoPlayer.mediaPlayer.setDataSource(this.videoPlayer.sourceUrl);
                        sourceSet = true;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e2) {
                        e2.printStackTrace();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                    if (!sourceSet) {
                        PlayerEvent playerEvent = new PlayerEventImpl();
                        playerEvent.setEvent(10, Integer.valueOf(0));
                        this.videoPlayer.eventReporter.onPlayerEvent(playerEvent);
                        return true;
                    }
                    // Live streams start at the live edge; other streams restart at the original
                    // start point in milliseconds, for example 95 seconds gives 95000.
                    if (this.videoPlayer.isLive) {
                        this.videoPlayer.mediaPlayer.prepareAsync();
                    } else {
                        this.videoPlayer.mediaPlayer.prepareAsync(this.videoPlayer.startSeconds * 1000);
                    }
                    PlayerEvent playerEvent2 = new PlayerEventImpl();
                    // Event 14 tells the reporter that a retry on the fallback is under way; the
                    // result arrives later through onPrepared or another onError.
                    playerEvent2.setEvent(14, null);
                    this.videoPlayer.eventReporter.onPlayerEvent(playerEvent2);
                }
            } else {
                AppLog.error(this.videoPlayer.tag, "PlayerCallbackListeners.onError(), extra not handled");
            }
        }
        return true;
    }

    @Override
    public final void onCompletion(com.lantalia.mediaplayer.MediaPlayer mediaPlayer) {
        // Checks VideoPlayer's field rather than the argument, because surfaceDestroyed sets that
        // field to null after releasing the player.
        if (this.videoPlayer.mediaPlayer != null) {
            PlayerEvent playerEvent = new PlayerEventImpl();
            // Event 7 carries the final position in whole seconds.
            playerEvent.setEvent(7, this.videoPlayer.mediaPlayer.getCurrentPosition() / 1000);
            this.videoPlayer.eventReporter.onPlayerEvent(playerEvent);
            try {
                if (AppConfig.brand == Brand.CINEMAX) {
                    AnalyticsHub.getInstance().adobeTracker.complete();
                    return;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        AppLog.error(this.videoPlayer.tag, "mediaPlayer is null on onCompletion");
    }

    @Override
    public final void onBufferingUpdate(com.lantalia.mediaplayer.MediaPlayer mediaPlayer, int percent) {
    }

    @Override
    public final void onTimedText(com.lantalia.mediaplayer.MediaPlayer mediaPlayer, TimedText timedText) {
    }
}
