/*
 * Runs one video player screen. It chooses local playback or a cast device, requests the purchase
 * or playback details that carry the stream, and feeds them to a VideoPlayer. The player's
 * numbered events then become analytics, bookmarks, progress and PlayerView updates. The owner
 * must call setContent, assign the public view helpers and then call start(Context), which sets
 * the context, picks the mode and registers on the event bus that attach, detach and release later
 * manage. Service replies arrive in onPurchaseLoaded, onAltPurchaseLoaded and onPlaybackInfo and
 * fill the shared state (purchase, advertisement segments, interactivity elements, audio and
 * subtitle lists) that onPlayerEvent and the seek, volume and track methods read. Cast state
 * changes come in as bus events and are folded into castState by onChromecastStateUpdated, which
 * can switch between cast and local mode in either direction.
 */
package evnotra.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.conviva.LivePass;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lantalia.mediaplayer.MediaPlayer$TrackInfo;

import evnotra.common.AppConfig;
import evnotra.common.AppEvent;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.StringUtils;
import evnotra.common.enums.ApiRequestType;
import evnotra.common.enums.AssetType;
import evnotra.common.enums.ContentEvent;
import evnotra.common.enums.ContentType;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.ImageOptions;
import evnotra.common.enums.InteractivityType;
import evnotra.common.enums.MessageTrigger;
import evnotra.common.enums.PlaybackStatus;
import evnotra.common.enums.PurchaseStatus;
import evnotra.common.enums.TrackingEvent;
import evnotra.common.errors.ServiceErrors;
import evnotra.contract.callbacks.SurfaceBinder;
import evnotra.contract.callbacks.IntCallback;
import evnotra.contract.callbacks.ContentCallback;
import evnotra.contract.callbacks.ModelCallback;
import evnotra.contract.callbacks.PairResultCallback;
import evnotra.contract.callbacks.ItemModelCallback;
import evnotra.contract.callbacks.PlaybackCallback;
import evnotra.contract.callbacks.ListCallback;
import evnotra.contract.callbacks2.PlayerController;
import evnotra.contract.presenters.ModelPresenter;
import evnotra.contract.presenters.SearchPresenter;
import evnotra.contract.presenters.AccountPresenter;
import evnotra.contract.presenters.ContractService;
import evnotra.contract.presenters.Translator;
import evnotra.contract.presenters.ImageLoader;
import evnotra.contract.presenters.ProfilePresenter;
import evnotra.contract.presenters.SessionPresenter;
import evnotra.contract.presenters.NetworkChecker;
import evnotra.contract.presenters.UserSessionProvider;
import evnotra.contract.views.InteractivityController;
import evnotra.contract.views.PlayerView;
import evnotra.contract.model.AdvertisementSegment;
import evnotra.contract.model.AgeRatingItem;
import evnotra.contract.model.BufferTrackingInfo;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem;
import evnotra.contract.model.InteractivityAsset;
import evnotra.contract.model.InteractivityElement;
import evnotra.contract.model.ItemMetadata;
import evnotra.contract.model.OfflinePurchaseResponse;
import evnotra.contract.model.PlaybackDetails;
import evnotra.contract.model.PlayerEvent;
import evnotra.contract.model.Purchase;
import evnotra.contract.model.PurchaseResponse;
import evnotra.contract.model.SubtitleTrack;
import evnotra.contract.model.Track;
import evnotra.contract.model.VideoSize;
import evnotra.model.entity.ApplicationConfiguration;
import evnotra.model.entity.AudioTrack;
import evnotra.model.entity.BufferTracking;
import evnotra.model.entity.ContentItem;
import evnotra.model.entity.PlaybackInfo;
import evnotra.model.entity.PurchaseRequest;
import evnotra.model.events.CastAudioTrackChangedEvent;
import evnotra.model.events.CastContentChangedEvent;
import evnotra.model.events.CastProgressEvent;
import evnotra.model.events.CastSubtitleChangedEvent;
import evnotra.model.events.CastVolumeChangedEvent;
import evnotra.model.events.ChromecastStateChangedEvent;
import evnotra.service.ServiceContext;
import evnotra.service.TranslationService;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.service.connection.SessionFactory;
import evnotra.service.image.ImageService;
import evnotra.service.network.NetworkMonitor;
import evnotra.service.player.PlaybackTracker;
import evnotra.service.player.VideoPlayer;
import evnotra.service.player.ads.AdvertisementManager;
import evnotra.service.subtitles.SubtitleLoader;
import evnotra.service.tracking.AnalyticsService;
import evnotra.service.tracking.ApiClient;
import evnotra.service.tracking.ConfigLocator;
import evnotra.service.tracking.ContentService;
import evnotra.service.tracking.InstantMessageService;
import evnotra.service.tracking.OfflinePurchaseService;
import evnotra.service.tracking.PlaybackInfoService;
import evnotra.service.tracking.ProgressService;
import evnotra.service.tracking.PurchaseService;
import evnotra.service.tracking.SearchService;
import evnotra.service.tracking.ServiceLocator;
import evnotra.service.tracking.UserSessionService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Registered as listener on each service created in the constructor and on the VideoPlayer built
 * in initPlayerMode, so their results all come back to this object.
 */
public final class PlayerViewModel implements SurfaceBinder, IntCallback, ContentCallback, PairResultCallback, ItemModelCallback, PlaybackCallback, ListCallback, PlayerController {

    /**
     * Rating metadata copied from the content repository when RATING_DOWNLOADED arrives;
     * getMetadata returns it, and it stays null until then.
     */
    public ItemMetadata rating;

    /**
     * Bus reference set in start(Context); attach and detach toggle registration on it, and
     * release also drops it, so attach needs start(Context) to have run and release not to have
     * run since.
     */
    protected de.greenrobot.event.EventBus eventBusHolder;
    protected boolean registered;


    private String tag = "PlayerViewModel";
    public boolean isTrailer;
    public boolean isOffline;


    private Context context;
    /**
     * Last advertisement segment once onPlayerEvent treats it as a post-roll; it is taken out of
     * advertisementSegments and shown on completion instead of finishing, which hasPostRollSegment
     * flags.
     */
    private AdvertisementSegment pendingSegment;
    private boolean hasPostRollSegment = false;

    /**
     * Stream length in seconds, taken from the init event; rewind and fastForward compare seek
     * targets against it, and the stop event uses it as the progress denominator.
     */
    private int duration;
    /**
     * Audio index last chosen through selectAudioTrack; -1 means none yet, so the init event falls
     * back to selectDefaultAudio and the first choice is not reported to analytics.
     */
    private int selectedAudioIndex = -1;
    /**
     * Playback position in seconds, updated from the player's position events and reported by most
     * tracking calls.
     */
    public int position;
    /**
     * One-shot flag set when cast playback drops back to local: getStartPosition then starts once
     * from seekPosition and clears it.
     */
    private boolean pendingLocalResume = false;
    private String categoryName;
    private DownloadItem downloadItem;


    /**
     * Receives the seek-completed and position events forwarded by onPlayerEvent; set through
     * setFilter and needed before the player emits those events.
     */
    private ContentCallback playerEventListener;
    private String contentId = "";
    private String mediaUrl;


    /**
     * Translated subtitle labels for the menu, index-aligned with subtitleNames and subtitleCodes.
     */
    public List<String> subtitleLabels = new ArrayList<>();
    /**
     * Translated audio labels, index-aligned with subtitleTracks, the list of audio Track objects.
     */
    public List<String> audioLabels = new ArrayList<>();

    public List<InteractivityElement> interactivityElements = new ArrayList<>();
    /**
     * Advertisement segments from the purchase; start positions are divided by 1000 to compare
     * with the position in seconds. Duplicates are removed in onPurchaseLoaded, and a post-roll
     * may be split off in the init event.
     */
    public List<AdvertisementSegment> advertisementSegments = new ArrayList<>();

    public boolean isEpisodeBlocked;
    /**
     * While true, position events only mark creditRollPending instead of showing the credit roll,
     * and advertisement checks are skipped; isPlaying returns this flag.
     */
    public boolean disableCreditRoll = false;
    public boolean castingMode;
    public boolean chromecastEnabled;
    /**
     * Set when the credit roll start is passed while disableCreditRoll is true.
     */
    boolean creditRollPending = false;
    private boolean creditRollShown = false;
    /**
     * Position handed to the latest advertisement check.
     */
    private int lastPosition = -1;


    ChromecastManager castManager;
    Handler uiHandler = new Handler();
    /**
     * Position at which an advertisement just ended (set by resumeAfterAdvertisement), or -2;
     * onCastAdvertisementCheck shows nothing while the position still equals it.
     */
    int lastChromecastStateValue = -2;


    //Chromecast settings
    int castState = 0;
    /**
     * Cast position timer; at most one exists at a time because startPositionTimer stops the
     * previous one first.
     */
    private Timer positionTimer;
    private boolean paused;
    /**
     * Last position in seconds sent to the cast device by seekTo; used for bookmarks while casting
     * and as the local start after leaving cast mode.
     */
    int seekPosition;
    /**
     * Set when content is loaded onto the cast device; the next state 4 update then starts the
     * cast UI and timer once and clears it.
     */
    private boolean chromecastResumePending;
    private boolean downloaded;

    public String sessionId;
    /**
     * View and helper objects assigned by the screen that owns this model; start(Context) and the
     * callbacks use them, so they must be set before start(Context).
     */
    public PlayerView playerControls;
    public InteractivityController interactivityController;
    public ContentItem2 contentItem;
    public SurfaceBinder videoSurfaceHolder;
    public ModelCallback statusListener;
    public SubtitleController subtitleController;
    public ImageView disclaimerView;

    // Services
    private ContractService carouselRepository;
    private SessionFactory downloadTracker;
    private PlaybackTracker analyticsTracker;
    private SessionPresenter contentLoader;

    private AccountPresenter configLocator;
    private ContentService contentRepository;
    private PurchaseService purchaseLoader;
    private UserSessionProvider userSessionProvider;
    private ProfilePresenter instantMessageService;
    public SearchPresenter searchService;
    private ImageLoader imageLoader;
    private ModelPresenter playerLoader;
    private Translator stringProvider;


    /**
     * Purchase reply; when it is null, tracking calls take the player session id from playbackInfo
     * instead.
     */
    private Purchase purchase;
    private PlaybackDetails playbackInfo;
    /**
     * Audio Track objects; currentAudioIndex and selectedAudioIndex index into this list.
     */
    private List<Track> subtitleTracks = new ArrayList<>();
    public int currentAudioIndex = 0;
    /**
     * Subtitle sources from the purchase or download; buildSubtitles derives the three parallel
     * lists from them.
     */
    private List<SubtitleTrack> subtitleSources = new ArrayList<>();
    /**
     * Index into the parallel subtitle lists, so 0 is the OFF entry when subtitles exist.
     */
    public int selectedSubtitleIndex = 0;
    private List<String> subtitleCodes = new ArrayList<>();
    private List<String> subtitleNames = new ArrayList<>();
    private AudioManager audioManager;
    private float maxVolume;

    /**
     * Creates or looks up each service and registers this object as listener on the purchase,
     * playback info, offline purchase, content and instant message services. The audio manager
     * comes from the application-wide ServiceContext.
     */
    public PlayerViewModel(boolean enableChromecast) {
        chromecastEnabled = enableChromecast;
        audioManager = (AudioManager) ServiceContext.getInstance().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


        imageLoader = ImageService.getInstance();

        playerLoader = new PlaybackInfoService();
        configLocator = ConfigLocator.getInstance();
        contentLoader = new OfflinePurchaseService();
        contentLoader.setListener(this);
        purchaseLoader = new PurchaseService();
        purchaseLoader.listener = this;
        playerLoader.setListener(this);
        carouselRepository = ServiceLocator.getInstance();
        analyticsTracker = new PlaybackTracker();
        contentRepository = ContentService.getInstance();
        contentRepository.listener = this;
        stringProvider = TranslationService.getInstance();
        userSessionProvider = UserSessionService.getInstance();
        downloadTracker = SessionFactory.getInstance();
        instantMessageService = InstantMessageService.getInstance();
        searchService = SearchService.getInstance();
        instantMessageService.setListener(this);
    }

    /**
     * Ends the model's life: cancels the cast timer and the player's progress callbacks, then
     * leaves the event bus and drops the bus reference.
     */
    public final void release() {
        stopPositionTimer();
        if (registered) {
            eventBusHolder.unregister(this);
            registered = false;
            eventBusHolder = null;
        }
    }

    /**
     * Starts local playback, or switches to it, with a fresh VideoPlayer wired back to this
     * object. A downloaded item plays its local file at once. Otherwise trailers ask the playback
     * info service, offline items ask the offline purchase service, and other items send a
     * purchase request; each reply arrives in a callback below that prepares the player.
     */
    private void initPlayerMode() {
        AppLog.debug(tag, "initPlayerMode()");
        chromecastEnabled = false;

        mediaPlayerController = new VideoPlayer();
        mediaPlayerController.eventReporter = this;
        mediaPlayerController.playbackState = this;
        mediaPlayerController.surfaceBinder = this;
        mediaPlayerController.context = context;
        // Coming back from cast mode: stop the cast position timer and reset the controls to the
        // local volume range and cast state 0.
        if (castingMode) {
            castingMode = false;
            stopPositionTimer();
            playerControls.setup(13000, (int) getMaxVolume());
            playerControls.setCastState(0);
            playerControls.setCastMode(false);
        }
        interactivityController.onLocalMode();
        playerControls.showLocalControls();
        if (contentItem.isDownloaded()) {
            downloaded = true;

            downloadItem = contentItem.getDownloadItem();
            // Downloaded playback has no purchase, so a local PlaybackInfo supplies the session id
            // used by tracking.
            playbackInfo = new PlaybackInfo();
            ((PlaybackInfo) playbackInfo).setPlayerSessionId("00000000-0000-0000-0000-000000000000");

            mediaPlayerController.prepare(downloadItem.getContentMediaFile(context).getPath(), null, null, false, false, true, getStartPosition(), null);
            mediaPlayerController.contentItem = contentItem;
            mediaPlayerController.start();
            if (downloadItem.getSubtitles() != null) {
                subtitleSources = downloadItem.getSubtitles();
                buildSubtitles();
            }
            // DownloadedPlaybackTask runs 5 seconds later on the shared handler.
            ServiceContext.getInstance().handler.postDelayed(new DownloadedPlaybackTask(this), 5000);
        } else {
            downloaded = false;
            // Content details, recommendations and rating are requested before the stream request
            // is sent.
            loadContentData();
            if (isTrailer) {
                startDownloadedPlayback();
            } else if (isOffline) {
                contentLoader.setSessionId(sessionId);
                contentLoader.setContent(contentItem);
                contentLoader.setContentId(contentId);
                contentLoader.load();
            } else {
                startPurchase();
            }
        }
    }

    public VideoPlayer mediaPlayerController;


    /**
     * Requests content details (only when the item has a non-empty object URL), recommendations
     * and the rating; results come back through onContentEvent. A NullPointerException while
     * building the recommendation or rating request is reported and shown as a load error.
     */
    void loadContentData() {
        if (contentItem.getObjectUrl() != null && !contentItem.getObjectUrl().equals("")) {
            contentRepository.loadContent(contentItem.getObjectUrl(), this);
        }

        try {
            contentRepository.loadRecommendations(configLocator.getCustomer().getId(), contentItem.getId(), "0");
            contentRepository.loadRating(String.valueOf(contentItem.getExternalId()));
        } catch (NullPointerException e) {
            com.b.a.b_2.a(e);
            playerControls.onLoadError();
        }
    }

    /**
     * Registers on the bus again if needed and reapplies the current cast state, so a returning
     * screen picks up state changes it missed. Needs the bus set by start(Context).
     */
    public final void attach() {
        if (!registered) {
            eventBusHolder.register(this);
            registered = true;
        }
        onChromecastStateUpdated();
    }

    /**
     * Leaves the bus but keeps its reference, so attach can register again.
     */
    public final void detach() {
        if (registered) {
            eventBusHolder.unregister(this);
            registered = false;
        }
    }


    @Override
    public final void reset() {
        AppLog.debug(tag, "resume()");
        if (castingMode) {
            ChromecastManager.getInstance().player.play();
            AppLog.debug(tag, "resume().showLoaderDialog()");
            playerControls.showLoaderDialog();
        } else {
            mediaPlayerController.resumePlayback();
        }
    }

    @Override
    public final void start() {

        if (castingMode) {
            ChromecastManager.getInstance().player.pause();
            playerControls.showLoaderDialog();
        } else {
            mediaPlayerController.pausePlayback();
        }

    }

    @Override
    public final void stop() {
        VideoPlayer player = mediaPlayerController;
        player.pauseAfterSeek = true;
        player.mediaPlayer.pause();
        LivePass.playerPaused(player.convivaSessionId, true);
        try {
            if (AppConfig.brand == Brand.CINEMAX) {
                AdvertisementManager.getInstance().tracker.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.info(player.tag, "playback Paused Advertisement");
    }

    /**
     * Loads the content poster at the requested size into the view, keeping the view's scale type.
     */
    public final void loadPoster(int width, int height, ImageView imageView) {
        imageLoader.loadImage(contentItem, imageView, width, height, true, true, false, imageView.getScaleType(), ImageOptions.PLAYER);
    }

    /**
     * Jumps back 10 s for trailers and 100 s otherwise from the current position, which comes from
     * the cast player in milliseconds when casting. Example: local position 250 on a film gives
     * seekInternal(150). Locally the jump happens only when the target is below duration, and
     * SEEK_STARTED is tracked first unless the item is offline.
     */
    public final void rewind() {
        int duration = 0;
        if (castingMode) {
            duration = (int) ChromecastManager.getInstance().player.getPosition() / 1000;
        } else {
            duration = position;
        }
        if (isTrailer) {
            duration -= 10;
        } else {
            duration -= 100;
        }
        if (castingMode) {
            ChromecastManager.getInstance().player.seek(duration * 1000);
            playerControls.showLoaderDialog();
        } else {
            if (duration < this.duration) {
                if (!this.isOffline) {
                    analyticsTracker.trackEvent(TrackingEvent.SEEK_STARTED, contentItem, position, mediaUrl, purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId(), isTrailer, downloaded);
                }
                seekInternal(duration);
            }
        }
    }

    /**
     * Mirror of rewind with +10 or +100 seconds. Example: a trailer at 55 s with duration 60 gives
     * 65, which is not below 60, so nothing happens locally; when casting, the seek is sent
     * without that check.
     */
    public final void fastForward() {
        int duration = 0;
        if (castingMode) {
            duration = (int) ChromecastManager.getInstance().player.getPosition() / 1000;
        } else {
            duration = position;
        }
        if (isTrailer) {
            duration += 10;
        } else {
            duration += 100;
        }
        if (castingMode) {
            ChromecastManager.getInstance().player.seek(duration * 1000);
            playerControls.showLoaderDialog();
        } else {
            if (duration < this.duration) {
                if (!this.isOffline) {
                    analyticsTracker.trackEvent(TrackingEvent.SEEK_STARTED, contentItem, position, mediaUrl, purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId(), isTrailer, downloaded);
                }
                seekInternal(duration);
            }
        }

    }

    /**
     * Takes the target in seconds. Cast seeks are sent in milliseconds and remembered in
     * seekPosition; local seeks may be shortened by seekInternal.
     */
    public final void seekTo(int position) {
        AppLog.debug(this.tag, "seekTo()");
        if (castingMode) {
            ChromecastManager.getInstance().player.seek(position * 1000);
            AppLog.debug(tag, "seekTo().showLoaderDialog()");
            playerControls.showLoaderDialog();
            this.seekPosition = position;
        } else {
            seekInternal(position);
        }
    }

    // Stops at the first upcoming advertisement segment that lies before the seek target
    private void seekInternal(int position) {
        int value = position;
        // Segments at or before the current position are ignored; the first later segment in list
        // order that starts before the target becomes the new target. Example: position 50,
        // segments at 30 000 and 120 000 ms, target 300: 30 is skipped and 120 < 300, so the seek
        // goes to 120 and the advertisement is not jumped over.
        for (AdvertisementSegment adv : advertisementSegments) {
            if (adv.getStartPosition() / 1000 <= this.position) {
                continue;
            }
            AppLog.debug("PVM ", adv.getStartPosition() / 1000 + "   " + this.position);
            if (adv.getStartPosition() / 1000 < position) {
                value = adv.getStartPosition() / 1000;
                break;
            }
        }


        mediaPlayerController.seekTo(value);
    }

    /**
     * Volume scale: 0-100 when casting, the music stream's maximum index locally.
     */
    public final float getMaxVolume() {
        return castingMode ? 100f : audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * When casting, the cast volume (0.0-1.0) is scaled to 0-100, for example 0.35 gives 35.
     */
    public final float getCurrentVolume() {
        return castingMode ? (float) ChromecastManager.getInstance().player.getVolume() * 100 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * newVolume is on the getMaxVolume scale. Casting divides it by 100, so 50 becomes 0.5.
     * Locally it sets the music stream with the system volume UI and passes the value to the media
     * player, logging when there is no player.
     */
    public final void setVolume(float newVolume) {
        if (castingMode) {
            AppLog.warn("Test-setCurrentVolume", Float.toString(newVolume));
            ChromecastManager.getInstance().player.setVolume(newVolume / 100);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) newVolume, AudioManager.FLAG_SHOW_UI);
            VideoPlayer player = mediaPlayerController;
            player.currentVolume = (int) newVolume;
            if (player.mediaPlayer != null) {
                player.mediaPlayer.setVolume(player.currentVolume, player.maxVolume);
            } else {
                AppLog.warn(player.tag, "mediaPlayer is null on setVolume");
            }
        }
        playerControls.setVolume(newVolume);
    }

    @Override
    public final void onPlayerEvent(PlayerEvent event) {
        AppLog.info(tag, "player Event : " + event.getType());
        switch (event.getType()) {
            // Type 0 is handled as initialization. It tracks INIT, takes the start position and
            // builds the audio list from the player's tracks. It then reapplies an earlier choice
            // from selectedAudioIndex or picks a default, reads duration and starts playback.
            case 0: {
                if (this.isOffline) {
                    analyticsTracker.trackEvent(TrackingEvent.INIT, contentItem, position, mediaUrl, sessionId);
                } else {
                    analyticsTracker.trackEvent(TrackingEvent.INIT, contentItem, position, mediaUrl, purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId(), isTrailer, downloaded);
                }
                position = getStartPosition();

                setAudioTracks((MediaPlayer$TrackInfo[]) event.getData());
                boolean restored = false;
                if (selectedAudioIndex != -1) {
                    Track selected = subtitleTracks.get(selectedAudioIndex);
                    mediaPlayerController.setAudioTrack(selected);
                    currentAudioIndex = selectedAudioIndex;
                    playerControls.onAudioTrackChanged();
                    restored = true;
                }
                if (!restored) {
                    selectDefaultAudio();
                }

                duration = (Integer) event.getValue();
                // Interactivity elements are cleaned and ordered before the controls receive the
                // duration.
                sortInteractivity();
                playerControls.setDuration(this.duration, true);
                mediaPlayerController.startPlayback();
                // Post-roll split: with two or more segments, a last segment that starts within
                // one second of the end is removed from the list and kept for the completion
                // event. Example: duration 3600 and a last start of 3 599 500 ms give 3599 >=
                // 3599.
                if (advertisementSegments != null && advertisementSegments.size() > 1) {
                    if ((advertisementSegments.get(advertisementSegments.size() - 1).getStartPosition() / 1000) >= (this.duration - 1)) {
                        hasPostRollSegment = true;
                        pendingSegment = advertisementSegments.get(advertisementSegments.size() - 1);
                        advertisementSegments.remove(advertisementSegments.size() - 1);
                    }

                }
                break;
            }
            // Type 1 tracks PLAY and marks the controls as playing. While the disclaimer image is
            // visible (visibility 0 is View.VISIBLE), playback is paused again. The status
            // listener receives the video size.
            case 1:

                if (this.isOffline) {
                    analyticsTracker.trackEvent(TrackingEvent.PLAY, contentItem, position, mediaUrl, sessionId);
                } else {
                    analyticsTracker.trackEvent(TrackingEvent.PLAY, contentItem, position, mediaUrl, purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId(), isTrailer, downloaded);
                }
                playerControls.setPlaying(true);
                if (disclaimerView.getVisibility() == 0) {
                    mediaPlayerController.pausePlayback();
                }
                if (statusListener != null) {
                    ModelCallback listener = statusListener;
                    VideoPlayer player = mediaPlayerController;
                    VideoSize sv = new VideoSize();
                    sv.height = player.mediaPlayer.getVideoHeight();
                    sv.width = player.mediaPlayer.getVideoWidth();
                    listener.onVideoSizeChanged(sv);
                }
                break;
            // Type 2 tracks PAUSE; downloaded items store their position, and online non-trailers
            // also save a bookmark.
            case 2:
                if (this.contentItem.isDownloaded()) {
                    downloadTracker.storePosition(downloadItem.getId(), position);
                }
                if (this.isOffline) {
                    analyticsTracker.trackEvent(TrackingEvent.PAUSE, contentItem, position, mediaUrl, sessionId);
                } else {
                    if (!isTrailer)
                        analyticsTracker.saveBookmark(purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId(), this.contentItem, position, downloaded);
                    analyticsTracker.trackEvent(TrackingEvent.PAUSE, contentItem, position, mediaUrl, purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId(), isTrailer, downloaded);
                }
                playerControls.onPaused();
                break;
            // Type 3 is tracked as PLAY again and shown as resumed.
            case 3:
                if (this.isOffline) {
                    analyticsTracker.trackEvent(TrackingEvent.PLAY, contentItem, position, mediaUrl, sessionId);
                } else {
                    analyticsTracker.trackEvent(TrackingEvent.PLAY, contentItem, position, mediaUrl, purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId(), isTrailer, downloaded);
                }
                playerControls.onResumed();
                break;

            // Type 4 ends a seek: downloaded items update their stored position, online items
            // track SEEK_COMPLETED, and the event is forwarded to playerEventListener.
            case 4:

                if (this.contentItem.isDownloaded()) {
                    downloadTracker.updatePosition(downloadItem.getId(), position);
                }
                if (!isOffline) {
                    analyticsTracker.trackEvent(TrackingEvent.SEEK_COMPLETED, contentItem, position, mediaUrl, purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId(), isTrailer, downloaded);
                }
                playerEventListener.onPlayerEvent(event);
                break;
            // Type 5 carries the position in seconds. It updates the controls and the stored
            // position, runs the advertisement check for one brand while no advertisement is
            // active, and handles the credit roll once its start is reached. Example:
            // creditRollStart 5400 at position 5400 shows the credit roll, or only sets
            // creditRollPending when disableCreditRoll is true.
            case 5:

                position = (Integer) event.getValue();
                playerControls.setPosition(position);
                playerEventListener.onPlayerEvent(event);
                if (this.contentItem.isDownloaded()) {
                    downloadTracker.updatePosition(downloadItem.getId(), position);
                } else {
                    ((ContentItem) contentItem).setTrackPosition(position);
                }

                if (AppConfig.brand == Brand.CINEMAX && playerControls.getActiveAdvertisementIndex() == -1) {
                    onCastAdvertisementCheck(position);
                }

                if (!disableCreditRoll) {
                    if (purchase != null && purchase.getCreditRollStart() != 0 && position >= purchase.getCreditRollStart() && !creditRollShown) {
                        showCreditRoll();
                    }
                } else if (purchase != null && purchase.getCreditRollStart() != 0 && position >= purchase.getCreditRollStart() && !creditRollShown) {
                    creditRollPending = true;
                }
                break;

            // Type 6 saves progress as a whole percentage (position 900 of 3600 gives 25) and
            // persists it at once for anonymous customers. It then stores the download position
            // and tracks STOP, with a bookmark for online non-trailers.
            case 6: {
                int progress = Math.round((float) position / duration * 100);
                ProgressService.getInstance().saveProgress(contentItem.getId(), progress);
                if (ConfigLocator.getInstance().getCustomer().isAnonymus()) {
                    ProgressService.getInstance().persist();
                }
                if (this.contentItem.isDownloaded()) {
                    downloadTracker.storePosition(downloadItem.getId(), position);
                }
                if (this.isOffline) {
                    analyticsTracker.trackEvent(TrackingEvent.STOP, contentItem, position, mediaUrl, sessionId);
                } else {
                    analyticsTracker.trackEvent(TrackingEvent.STOP, contentItem, position, mediaUrl, purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId(), isTrailer, downloaded);
                    if (!isTrailer)
                        analyticsTracker.saveBookmark(purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId(), contentItem, position, downloaded);

                }
                break;
            }
            // Type 7 is completion: it tracks COMPLETED unless offline, then shows the held
            // post-roll numbered after the remaining segments (size + 1), or finishes.
            case 7:
                if (this.contentItem.isDownloaded()) {
                    downloadTracker.storePosition(downloadItem.getId(), position);
                }
                if (!this.isOffline) {
                    analyticsTracker.trackEvent(TrackingEvent.COMPLETED, contentItem, position, mediaUrl, purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId(), isTrailer, downloaded);
                }

                if (hasPostRollSegment) {
                    playerControls.showAdvertisement(pendingSegment, advertisementSegments.size() + 1, true, mediaPlayerController.convivaSessionId, true);
                } else {
                    playerControls.finish();
                }
                break;
            // Type 8 only tracks BUFFERING.
            case 8:
                if (this.isOffline) {
                    analyticsTracker.trackEvent(TrackingEvent.BUFFERING, contentItem, position, mediaUrl, sessionId);
                } else {
                    analyticsTracker.trackEvent(TrackingEvent.BUFFERING, contentItem, position, mediaUrl, purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId(), isTrailer, downloaded);
                }
                break;

            // Type 9 carries the buffering time. For streamed (not downloaded) playback with a
            // known URL, it posts a BufferTracking record with bandwidth 0 and the network type to
            // the API, with the tracker as callback.
            case 9:
                if (event.getValue() != null) {
                    long timeSpent = (Long) event.getValue();
                    AppLog.debug("Player buffering duration:", String.valueOf(timeSpent));
                    if (mediaUrl != null) {
                        PlaybackTracker tracker = analyticsTracker;
                        String playerSessionId = purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId();
                        if (!downloaded) {
                            BufferTrackingInfo bufferTracking = new BufferTracking();
                            bufferTracking.setBufferingTime(timeSpent);
                            bufferTracking.setContentId(contentItem.getId());
                            bufferTracking.setCurrentPosition(position);
                            bufferTracking.setBandwidth(0L);
                            bufferTracking.setUrl(mediaUrl);
                            bufferTracking.setIndividualization(tracker.config.getCustomer().getDevice("").getIndividualization());
                            bufferTracking.setOnCellularNetwork(tracker.network.isMobileNetwork());
                            ApiClient.post(bufferTracking, tracker.config.getBaseUrl(), playerSessionId, tracker.config.getCustomer().getId(), tracker, ApiRequestType.BufferTracking);
                        }
                    }
                }
                break;
            // Type 10 shows a load error.
            case 10:
                playerControls.onLoadError();
                break;
            // No usable stored licence: show the missing-DRM message and close the player.
            case 15:
                showError(stringProvider.translate("ERROR_PLAYER_MOBILE_NO_DRM"), ServiceErrors.ON_PLAYER_WVDRM_ERROR);
                playerControls.finish();
                break;
            // Type 16 is only logged; types not listed are ignored.
            case 16:
                AppLog.warn(tag, "disconnect");
                break;
            default:
                break;


        }
    }

    /**
     * Start position in seconds. A downloaded item resumes from its track position unless 99 % or
     * more was watched. After leaving cast mode, the last cast seekPosition is used once.
     * Otherwise the start is the purchase's start position rounded, or 0 with no purchase.
     * Example: a download at 99 % starts at 0.
     */
    private int getStartPosition() {
        int startPosition = 0;
        if (contentItem.isDownloaded()) {
            if (contentItem.getElapsedPercentage() < 99) {
                startPosition = contentItem.getTrackPosition();
            }
        } else if (pendingLocalResume) {
            startPosition = seekPosition;
            pendingLocalResume = false;
        } else {
            if (purchase != null) {
                startPosition = Math.round(purchase.getStartPosition());
            }
        }
        return startPosition;
    }


    /**
     * index addresses subtitleTracks, the audio list. The analytics event fires only when an
     * earlier choice is replaced. Cast devices get the uppercase track name with ORI sent as ENG;
     * locally the VideoPlayer switches track and the controls refresh. An out-of-range index
     * throws before any state changes and is ignored.
     */
    public final void selectAudioTrack(int index) {
        try {
            Track selected = subtitleTracks.get(index);
            if ((selectedAudioIndex != index) && (selectedAudioIndex >= 0)) {
                AnalyticsService.getInstance();
                AnalyticsService.trackEvent("ChangeAudioLang", selected.getName().toUpperCase(), contentItem.getName());
            }
            selectedAudioIndex = index;
            if (castingMode) {
                String name = selected.getName().toUpperCase();
                if (name.equals("ORI")) {
                    name = "ENG";
                }
                ChromecastManager.getInstance().player.setAudioTrack(name);
                currentAudioIndex = index;

            } else {
                mediaPlayerController.setAudioTrack(selected);
                currentAudioIndex = index;
                playerControls.onAudioTrackChanged();
            }
        } catch (IndexOutOfBoundsException e) {

        }


    }

    /**
     * index addresses the parallel subtitle lists, where 0 is OFF when subtitles exist. Cast
     * devices get the stored uppercase name with ORI sent as ENG; locally the subtitle controller
     * switches. An IndexOutOfBoundsException is ignored.
     */
    public final void selectSubtitle(int index) {

        try {
            if ((selectedSubtitleIndex != index) && (selectedSubtitleIndex >= 0)) {
                AnalyticsService.getInstance();
                AnalyticsService.trackEvent("ChangeSubtitleLang", subtitleNames.get(index), contentItem.getName());
            }
            if (castingMode) {
                String name = subtitleNames.get(index);
                if (name.equals("ORI")) {
                    name = "ENG";
                }
                ChromecastManager.getInstance().player.setSubtitle(name);
                selectedSubtitleIndex = index;
            } else {
                subtitleController.select(index);
                selectedSubtitleIndex = index;
                playerControls.onSubtitleChanged();
            }
        }catch (IndexOutOfBoundsException e) {

        }
    }

    @Override
    public final int getCurrentIndex() {
        return selectedSubtitleIndex;
    }

    @Override
    public final void setSurface(SurfaceView surface) {
        videoSurfaceHolder.setSurface(surface);
    }

    /**
     * Entry point after setContent. It stores the context and picks cast mode only for online,
     * non-trailer content when casting is enabled, a cast manager is available and its state is
     * above 1; otherwise it picks local mode. It then registers on the application event bus.
     */
    public final void start(Context context) {

        this.context = context;
        castManager = ChromecastManager.getInstance();
        if (chromecastEnabled && !isTrailer && !isOffline &&castManager.isAvailable() && ChromecastManager.getState()> 1) {
            castState = ChromecastManager.getState();
            startChromecastMode();
            onChromecastStateUpdated();
        } else {
            initPlayerMode();
        }

        eventBusHolder =  ServiceContext.getInstance().eventBus;
        eventBusHolder.register(this);
        registered = true;
    }

    /**
     * Builds a purchase request for the current content and customer, with high resolution off and
     * the interactivity and free-preview flags taken from the content, and posts it. The request
     * handle is kept on the purchase service, and the reply arrives in onPurchaseLoaded.
     */
    private void startPurchase() {
        purchaseLoader.content = contentItem;
        purchaseLoader.contentId = contentId;
        purchaseLoader.config = ConfigLocator.getInstance();
        PurchaseRequest request = new PurchaseRequest();
        request.setContentId(purchaseLoader.contentId);
        request.setCustomerId(purchaseLoader.config.getCustomer().getId());
        request.setOperatorId(purchaseLoader.config.getCustomer().getOperatorId());
        request.setAllowHighResolution(false);
        request.setUseInteractivity(purchaseLoader.content.isHasInteractivity());
        request.setFree(purchaseLoader.content.isAllowFreePreview());
        request.setIndividualization(purchaseLoader.config.getCustomer().getDevice("x").getIndividualization());


        purchaseLoader.request = ApiClient.post(request, purchaseLoader, ApiRequestType.Purchase);
    }

    /**
     * Asks the playback info service for the current content; the reply arrives in onPlaybackInfo.
     * Used for trailers.
     */
    private void startDownloadedPlayback() {
        playerLoader.setContent(contentItem);
        playerLoader.load();
    }


    /**
     * Moves playback to the cast device. It switches controls and interactivity to cast mode and
     * stops and releases any local media player. It then reuses an existing purchase or trailer
     * playback info to load the cast device, or requests them first so the reply callback loads
     * it.
     */
    public final void startChromecastMode() {
        AppLog.debug(tag, "startChromecastModeInitialization()");
        interactivityController.onCastMode();
        playerControls.showCastControls();
        if (mediaPlayerController != null) {
            if (mediaPlayerController.mediaPlayer != null) {
                mediaPlayerController.mediaPlayer.stop();
                mediaPlayerController.mediaPlayer.release();
                mediaPlayerController.mediaPlayer = null;
            }
        }
        castingMode = true;
        playerControls.setup(20000, 100);

        loadContentData();
        // A trailer with no playback info requests it here and then also reaches the purchase
        // check below.
        if (isTrailer) {
            if(playbackInfo!=null){
                startCastPlayback(false);
                return;
            }
            startDownloadedPlayback();
        }

        if (purchase == null) {
            startPurchase();
        } else {
            startCastPlayback(false);
        }
    }

    /**
     * If the cast device already plays this content (state 4 or higher, same id), local state is
     * synced from it: audio and subtitle selection, playing state, phone volume pushed to the
     * device, and the track position. Otherwise the content is loaded on the device from the local
     * position or the purchase start, in milliseconds, and the selection and volume are sent.
     * Volume example: stream 6 of max 15 gives 0.4.
     */
    private void startCastPlayback(boolean autoPlay) {

        if (isTrailer) {
            setAudioTracks(playbackInfo.getAudioTracks());
        } else {

            setAudioTracks(purchase.getAudioTracks());
        }
        int chromecastState = ChromecastManager.getState();

        if (chromecastState >= 4 && ChromecastManager.getInstance().content.getId().equals(contentItem.getId())) {
            Track currentTrack = findAudioTrack(ChromecastManager.getInstance().player.getAudioTrack());
            if (currentTrack != null && currentTrack.getIndex() != currentAudioIndex) {
                currentAudioIndex = currentTrack.getIndex();
            }
            playerControls.onAudioTrackChanged();
            int currentSubtitleIndex = findSubtitleIndex(ChromecastManager.getInstance().player.getSubtitle());
            if (currentSubtitleIndex != selectedSubtitleIndex) {
                selectedSubtitleIndex = currentSubtitleIndex;
                subtitleController.select(currentSubtitleIndex);
            }
            playerControls.onSubtitleChanged();
            playerControls.setPlaying(true);
            onCastPlaying(chromecastState);
            chromecastResumePending = false;
            float currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            AppLog.debug(tag, "sync cc Volume: " + currentVolume);
            ChromecastManager.getInstance().player.setVolume(currentVolume);

            ((ContentItem) contentItem).setTrackPosition((int) ChromecastManager.getInstance().player.getPosition() / 1000);


        } else {
            castState = 2;
            if (position != 0) {
                ((ContentItem) contentItem).setTrackPosition(position);
            } else {
                if (purchase != null && purchase.getStartPosition() != 0) {
                    ((ContentItem) contentItem).setTrackPosition((int) purchase.getStartPosition());
                }
            }
            ChromecastManager manager = ChromecastManager.getInstance();
            Bundle bundle = new Bundle();
            bundle.putString("title", contentItem.getName());
            bundle.putString("subtitle", contentItem.getDescription());
            bundle.putString("key_url", "http://stage.example/chromecast/Services/ChromeCastReceiver.aspx");
            bundle.putString("key_url", "http://stage.example/chromecast/Services/ChromeCastReceiver.aspx");
            bundle.putString("token", ConfigLocator.getInstance().getToken());
            bundle.putString("content_id", contentItem.getId());
            bundle.putBoolean("isTrailer", isTrailer);
            manager.player.load(bundle, autoPlay, contentItem.getTrackPosition() * 1000);
            AnalyticsService.getInstance();
            AnalyticsService.trackEvent("Chromecast", "Send", contentItem.getName());
            selectSubtitle(selectedSubtitleIndex);
            selectDefaultAudio();
            // The next state 4 update completes the switch in onChromecastStateUpdated.
            chromecastResumePending = true;
            float currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            AppLog.debug(tag, "sync cc Volume: " + currentVolume);
            ChromecastManager.getInstance().player.setVolume(currentVolume);
        }
        // CastStartedTask runs on the shared handler after either branch.
        ServiceContext.getInstance().handler.post(new CastStartedTask(this));
    }

    @Override
    public final boolean isOffline() {
        return castingMode;
    }


    @Override
    public final void setFilter(ContentCallback filter) {
        playerEventListener = filter;
    }


    /**
     * Mutes or unmutes the subtitle view.
     */
    public final void setMuted(boolean muted) {
        subtitleController.view.setMuted(muted);
    }

    @Override
    public final void onPlaybackInfo(PlaybackStatus api, PlaybackDetails data) {
        if (api.equals(PlaybackStatus.SUCCESS)) {
            playbackInfo = data;

            if (castingMode) {
                startCastPlayback(true);
            } else {
                mediaUrl = data.getUrl();
                mediaPlayerController.prepare(data.getUrl(), data.getSecondaryUrl(), null, false, true, false, getStartPosition(), null);
                mediaPlayerController.contentItem = contentItem;
                mediaPlayerController.start();
            }
        } else {
            playerControls.finish();
        }
    }

    @Override
    public final void onPurchaseLoaded(PurchaseStatus api, PurchaseResponse data) {
        if (api.equals(PurchaseStatus.SUCCESS)) {
            AppLog.debug(tag, "purchaseServiceCallback(): SUCCESS()");
            purchase = data.getPurchase();
            interactivityElements = data.getPurchase().getInteractivityElements();
            advertisementSegments = data.getPurchase().getAdvertisementSegments();

            // drop segments that start at the same position as another segment
            if (advertisementSegments != null && advertisementSegments.size() > 1) {
                // The first of several segments sharing a start position is kept. Example: A, B
                // and C all at 60 000: pass A adds B and C, passes B and C find themselves already
                // listed and add nothing, and only A remains.
                List<AdvertisementSegment> toRemove = new ArrayList<>();
                for (AdvertisementSegment segment : advertisementSegments) {
                    for (AdvertisementSegment other : advertisementSegments) {
                        if ((segment != other) && (segment.getStartPosition() == other.getStartPosition())) {
                            if (!toRemove.contains(segment)) {
                                toRemove.add(other);
                            }
                        }
                    }
                }

                advertisementSegments.removeAll(toRemove);
            }
            // For one brand, a segment at 0 is announced as pre-roll only when playback also
            // starts at 0.
            if ((AppConfig.brand == Brand.CINEMAX)) {
                if (advertisementSegments != null && advertisementSegments.size() > 0) {
                    if (advertisementSegments.get(0).getStartPosition() == 0 && purchase.getStartPosition() == 0) {
                        playerControls.onPreRollAdvertisement();
                    }
                }

            }
            if (data.getPurchase().getSubtitles() != null) {
                subtitleSources = data.getPurchase().getSubtitles();
                buildSubtitles();
            }

            if (castingMode) {
                startCastPlayback(true);
            } else {
                mediaUrl = data.getPurchase().getMediaUrl();
                // Network monitoring is enabled only on tablets with at least four processors.
                NetworkChecker service = new NetworkMonitor();
                if (Runtime.getRuntime().availableProcessors() >= 4 && ServiceContext.getInstance().deviceInfo.deviceType.equals(DeviceType.Tablet)) {
                    service.enable();
                }

                mediaPlayerController.prepare(data.getPurchase().getMediaUrl(), data.getPurchase().getSecondaryMediaUrl(), data.getPurchase().getAuthXml(), false, false, false, getStartPosition(), data.getPurchase().getCDNInfo());
                mediaPlayerController.contentItem = contentItem;
                mediaPlayerController.start();

                // The disclaimer applies to online, non-trailer content that starts from the
                // beginning and asks for one.
                boolean useDisclaimerMessage = false;
                if (!isTrailer && !isOffline) {
                    if (purchase.getStartPosition() == 0 && contentItem.isUseDisclaimer()) {
                        useDisclaimerMessage = true;
                    }
                }


                if (useDisclaimerMessage) {
                    playerControls.hideLoaderDialog();
                    disclaimerView.setVisibility(View.VISIBLE);
                    List<AgeRatingItem> items = carouselRepository.getAgeRatings().getItems();
                    String currentDisclaimerUrl = null;
                    if (items != null) {
                        // The first age rating equal to the content's rating supplies the image; a
                        // URL ending in {0}.jpg gets a fixed code in place of {0}.
                        for (AgeRatingItem item : items) {
                            if (item.getRating() == contentItem.getAgeRating()) {
                                if (item.getDisclaimerUrl().endsWith("{0}.jpg")) {
                                    currentDisclaimerUrl = item.getDisclaimerUrl().replace("{0}", "HUN");
                                    imageLoader.loadImage(item.getDisclaimerUrl().replace("{0}", "HUN"), disclaimerView, true, false, true, disclaimerView.getScaleType());
                                } else {
                                    currentDisclaimerUrl = item.getDisclaimerUrl();
                                    imageLoader.loadImage(item.getDisclaimerUrl(), disclaimerView, true, false, true, disclaimerView.getScaleType());
                                }
                                break;
                            }

                        }
                    }
                    // With no matching rating, the translated DISCLAIMER URL with the device
                    // country code is used.
                    if (currentDisclaimerUrl == null) {
                        imageLoader.loadImage(stringProvider.translate("DISCLAIMER").replace("{0}", ServiceContext.getInstance().deviceInfo.countryCode), disclaimerView, true, false, true, disclaimerView.getScaleType());
                    }
                    // PurchaseDisclaimerTask runs after 5 seconds; until the disclaimer is hidden,
                    // the play event pauses playback again.
                    ServiceContext.getInstance().handler.postDelayed(new PurchaseDisclaimerTask(this), 5000);
                }
            }


        } else {

            AppLog.debug(tag, "purchaseServiceCallback(): !SUCCESS()");
            // A failure without a response leaves the screen as it is.
            if (data != null) {
                showError(String.valueOf(data.getErrorMessage()), ServiceErrors.ON_PLAYER_WVDRM_ERROR);
                playerControls.finish();
            }
        }
    }

    @Override
    public final void onAltPurchaseLoaded(PurchaseStatus api, OfflinePurchaseResponse data) {
        if (api.equals(PurchaseStatus.SUCCESS)) {
            if (data.isSuccess()) {
                purchase = data.getPurchase();
                interactivityElements = data.getPurchase().getInteractivityElements();
                mediaUrl = data.getPurchase().getMediaUrl();
                mediaPlayerController.prepare(data.getPurchase().getMediaUrl(), data.getPurchase().getSecondaryMediaUrl(), data.getPurchase().getAuthXml(), true, false, false, getStartPosition(), data.getPurchase().getCDNInfo());
                mediaPlayerController.contentItem = contentItem;
                mediaPlayerController.start();
                if (data.getPurchase().getSubtitles() != null) {
                    subtitleSources = data.getPurchase().getSubtitles();
                    buildSubtitles();
                }

                boolean useDisclaimerMessage = false;
                if (!isTrailer && !isOffline) {
                    if (purchase.getStartPosition() == 0 && contentItem.isUseDisclaimer()) {
                        useDisclaimerMessage = true;
                    }
                }


                if (useDisclaimerMessage) {
                    playerControls.hideLoaderDialog();
                    disclaimerView.setVisibility(View.VISIBLE);

                    List<AgeRatingItem> items = carouselRepository.getAgeRatings().getItems();
                    String currentDisclaimerUrl = null;
                    if (items != null) {
                        for (AgeRatingItem item : items) {
                            if (item.getRating() == contentItem.getAgeRating()) {
                                if (item.getDisclaimerUrl().endsWith("{0}.jpg")) {
                                    currentDisclaimerUrl = item.getDisclaimerUrl().replace("{0}", "HUN");
                                    imageLoader.loadImage(item.getDisclaimerUrl().replace("{0}", "HUN"), disclaimerView, true, false, true, disclaimerView.getScaleType());
                                } else {
                                    currentDisclaimerUrl = item.getDisclaimerUrl();
                                    imageLoader.loadImage(item.getDisclaimerUrl(), disclaimerView, true, false, true, disclaimerView.getScaleType());
                                }
                                break;
                            }

                        }
                    }

                    if (currentDisclaimerUrl == null) {
                        imageLoader.loadImage(stringProvider.translate("DISCLAIMER").replace("{0}", ServiceContext.getInstance().deviceInfo.countryCode), disclaimerView, true, false, true, disclaimerView.getScaleType());
                    }
                    ServiceContext.getInstance().handler.postDelayed(new OfflinePurchaseDisclaimerTask(this), 5000);
                }
            } else {
                try {
                    AppLog.warn("GOV4", data.getErrorMessage());
                    playerControls.finish();
                    if(data!=null){

                        showError(String.valueOf(data.getErrorMessage()), ServiceErrors.ON_PLAYER_WVDRM_ERROR);
                    }
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
            }


        }
    }


    // Keeps one element per start time and drops elements without a usable asset
    private void sortInteractivity() {
        // Keyed by timeFrom, so a later element with the same start replaces an earlier one; the
        // hash map loses order, and the final sort restores it using the elements' own ordering.
        Map treeMap = Maps.newHashMap();
        for (InteractivityElement a : interactivityElements) {
            treeMap.put(a.getTimeFrom(), a);
        }
        interactivityElements = Lists.newArrayList(treeMap.values());

        Iterator<InteractivityElement> it = interactivityElements.iterator();
        while (it.hasNext()) {
            InteractivityElement interactivityElement = it.next();
            boolean valid = false;

            // Video and gallery elements are kept only if at least one asset has the matching type
            // and a non-empty URL. Elements of other types are kept as they are.
            if (InteractivityType.Video.matches(interactivityElement.getInteractivityType())) {
                for (InteractivityAsset related : interactivityElement.getAssets()) {
                    if (AssetType.Video.matches(related.getContentType()) && !Strings.isNullOrEmpty(related.getUrl())) {
                        valid = true;
                        break;
                    }
                }
                if (!valid) it.remove();
            } else if (InteractivityType.Gallery.matches(interactivityElement.getInteractivityType())) {

                for (InteractivityAsset related : interactivityElement.getAssets()) {
                    if (AssetType.GalleryImage.matches(related.getContentType()) && !Strings.isNullOrEmpty(related.getUrl())) {
                        valid = true;
                        break;
                    }
                }
                if (!valid) it.remove();
            }
        }
        Collections.sort(interactivityElements);
    }

    @Override
    public final ContentItem2 getCurrentItem() {
        return contentItem;
    }

    /**
     * Sets the content to play; categoryName and contentId are read from the item here, so
     * replacing contentItem elsewhere does not change them.
     */
    public final void setContent(ContentItem2 item) {
        categoryName = item.getCategoryName();
        contentItem = item;

        contentId = item.getId();

    }

    /**
     * The first button becomes visible if any earlier-index sibling episode is playable, the
     * second if any later one is; playable means allowPlay in the Nordic configuration and free
     * preview otherwise. This branch only makes buttons visible; blocked, offline, trailer and
     * non-episode items hide both.
     */
    public final void updateNavigation(ImageButton imageButton, ImageButton imageButton1) {
        if (!isEpisodeBlocked && !isOffline && !isTrailer
                && contentItem.getContentType() == ContentType.toValue(ContentType.Episode)
                && contentItem.getParent() != null
                && contentItem.getParent().getChildContents() != null) {
            List<ContentItem2> items = contentItem.getParent().getChildContents().getItems();
            boolean isNordic = ConfigLocator.getInstance().isNordic();
            for (ContentItem2 item : items) {
                if (item.getIndex() < contentItem.getIndex()) {
                    if (isNordic && item.isAllowPlay() || !isNordic && item.isAllowFreePreview()) {
                        imageButton.setVisibility(View.VISIBLE);
                    }
                }
                if (item.getIndex() > contentItem.getIndex()) {
                    if (isNordic && item.isAllowPlay() || !isNordic && item.isAllowFreePreview()) {
                        imageButton1.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            imageButton.setVisibility(View.INVISIBLE);
            imageButton1.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onContentEvent(ContentEvent event) {


        switch (event) {
            case CONTENT_DOWNLOADED:
                contentItem = contentRepository.content;
                AppLog.warn("ContentName", " " + contentItem.getOriginalName());
                if (playerControls != null && !castingMode) {
                    playerControls.onContentLoaded();
                }
                break;
            case RATING_DOWNLOADED:
                if (playerControls != null) {
                    rating = contentRepository.rating;
                    if (rating != null) {
                        playerControls.onRatingLoaded();
                    }
                } else {
                    AppLog.warn(tag, "getRating() or playerControlsListener is null");
                }
                break;
            case RATING_ADDED:
                if (contentItem != null && contentItem.getExternalId() != null) {
                    contentRepository.loadRating(contentItem.getExternalId());
                } else {
                    AppLog.warn(tag, "contentItem.getExternalId() is null");
                }
                break;
            default:
                break;

        }
    }

    @Override
    public final ItemMetadata getMetadata() {
        return rating;
    }

    /**
     * Recommendations requested by loadContentData.
     */
    @Override
    public final ArrayList<ContentItem2> getPlaylist() {
        return contentRepository.getRecommendations();
    }

    @Override
    public final void rate(int rating) {
        contentRepository.rate(configLocator.getCustomer().getId(), contentItem.getId(), rating);
    }


    /**
     * Localized name of the audio track at currentAudioIndex. A track named exactly ENG shows as
     * ORI, and a few codes are mapped before localizing. Returns an empty string when the index is
     * outside audioLabels.
     */
    public final String getCurrentAudioName() {
        String name = "";
        for (int i = 0; i < audioLabels.size(); i++) {
            if (i == currentAudioIndex) {
                if (subtitleTracks.get(i).getName().equals("ENG")) {
                    name = StringUtils.localize("ORI");
                } else {
                    name = StringUtils.localize(subtitleTracks.get(i).getName().toUpperCase().replace("RUM", "RON").replace("SCC", "SRP").replace("SCR", "HRV").replace("DUT", "NLD"));
                }

                break;
            }
        }
        return name;
    }

    /**
     * Code of the selected subtitle, or an empty string when the index is out of range; with
     * subtitles present, index 0 gives the uppercase translated OFF.
     */
    public final String getCurrentSubtitleName() {

        String name = "";
        for (int i = 0; i < subtitleCodes.size(); i++) {
            if (i == selectedSubtitleIndex) {
                name = subtitleCodes.get(i);
                break;
            }
        }

        return name;
    }

    /**
     * Builds the audio list from the player's track table. Only entries of type 2 are kept,
     * wrapped as AudioTrack with their table index so the player can select them. Config can drop
     * Bulgarian audio, and one package drops a fixed set of language codes. Labels use ORI for
     * English and a GO4_AUDIO_ key otherwise.
     */
    private void setAudioTracks(MediaPlayer$TrackInfo[] tracks) {
        subtitleTracks.clear();
        audioLabels.clear();
        for (int i = 0; i < tracks.length; i++) {
            MediaPlayer$TrackInfo info = tracks[i];
            if (info.getTrackType() == 2) {
                if (AppConfig.isBulgarianAudioDisabled()&& info.getLanguage().toUpperCase().equals("BUL")) {
                    continue;
                } else if (((AppConfig.packageName.equals("bg.hbo.evnotra")) && (info.getLanguage().toUpperCase().equals("SCR") || info.getLanguage().toUpperCase().equals("SCC") || info.getLanguage().toUpperCase().equals("SLV") ||
                        info.getLanguage().toUpperCase().equals("HRV") || info.getLanguage().toUpperCase().equals("SRP")))) {
                    continue;
                }

                subtitleTracks.add(new AudioTrack(info, i));
                if (info.getLanguage().toLowerCase().contains("eng")) {
                    audioLabels.add(stringProvider.translate("ORI"));
                } else {
                    audioLabels.add(stringProvider.translate(String.format("GO4_AUDIO_%s", info.getLanguage().toUpperCase().replace("RUM", "RON").replace("SCC", "SRP").replace("SCR", "HRV").replace("DUT", "NLD"))));
                }
            }
        }

    }

    /**
     * Adopts the given list as subtitleTracks on the cast and trailer paths and numbers each track
     * with its list position, so findAudioTrack results match currentAudioIndex.
     */
    private void setAudioTracks(List<Track> tracks) {
        subtitleTracks.clear();
        audioLabels.clear();
        subtitleTracks = tracks;
        for (int i = 0; i < tracks.size(); i++) {
            Track info = tracks.get(i);
            info.setIndex(i);
            if (info.getName().toLowerCase().contains("eng")) {
                audioLabels.add(stringProvider.translate("ORI"));
            } else {
                audioLabels.add(stringProvider.translate(String.format("GO4_AUDIO_%s", info.getName().toUpperCase().replace("RUM", "RON").replace("SCC", "SRP").replace("SCR", "HRV").replace("DUT", "NLD"))));
            }

        }

    }

    /**
     * Picks the audio track in three passes. First comes the track named like the app language
     * (for SLO, the one whose player language is CES), then the first whose name contains ori or
     * eng, then the first track. Each hit goes through selectAudioTrack, which also sets
     * selectedAudioIndex, and the local player is told again at the end. An empty list selects
     * nothing.
     */
    private void selectDefaultAudio() {
        Track selectedTrack = null;
        String language = SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class).getLanguage();
        for (int i = 0; i < subtitleTracks.size(); i++) {
            Track currentTrack = subtitleTracks.get(i);
            if (language.equalsIgnoreCase(currentTrack.getName())) {
                currentTrack.setSelected(true);
                selectAudioTrack(i);
                selectedTrack = currentTrack;
                break;
            } else if (language.equals("SLO")) {
                if (currentTrack.getTrackInfo().getLanguage().equals("CES")) {
                    currentTrack.setSelected(true);
                    selectAudioTrack(i);
                    selectedTrack = currentTrack;
                    break;
                }
            }
        }

        if (selectedTrack == null) {
            for (int i = 0; i < subtitleTracks.size(); i++) {
                Track currentTrack = subtitleTracks.get(i);
                if (currentTrack.getName().toLowerCase().contains("ori")) {
                    currentTrack.setSelected(true);
                    selectAudioTrack(i);
                    selectedTrack = currentTrack;
                    break;
                } else if (currentTrack.getName().toLowerCase().contains("eng")) {
                    currentTrack.setSelected(true);
                    selectAudioTrack(i);
                    selectedTrack = currentTrack;
                    break;
                }

            }
        }

        if (selectedTrack == null && subtitleTracks.size() > 0) {

            selectedTrack = subtitleTracks.get(0);
            selectAudioTrack(0);
            selectedTrack.setSelected(true);
        }
        if (selectedTrack != null && mediaPlayerController != null) {
            mediaPlayerController.setAudioTrack(selectedTrack);
        }
    }


    /**
     * Rebuilds the three parallel subtitle lists with OFF first when any source exists, so source
     * k lands at index k+1. A default source is labeled DEFAULT, its code is cut to two letters
     * (DEF when that fails), and it becomes the selection. For app language SLO a CES source is
     * selected too, and a later match overrides an earlier one. With no sources the lists stay
     * empty and the old selection remains. Finally the subtitle controller's list is replaced and
     * its loader started.
     */
    private void buildSubtitles() {
        subtitleLabels.clear();
        subtitleNames.clear();
        subtitleCodes.clear();
        if (subtitleSources.size() > 0) {
            subtitleLabels.add(stringProvider.translate("OFF"));
            subtitleNames.add("OFF");
            try {
                subtitleCodes.add(stringProvider.translate("OFF").toUpperCase());
            } catch (IndexOutOfBoundsException ex) {
                AppLog.warn(tag, "OFF text index of bounds");
            }
        }
        String language = SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class).getLanguage();
        for (SubtitleTrack info : subtitleSources) {
            String name = info.getName();
            String shortName = info.getName().toUpperCase();
            String code = info.getCode();

            if (name.toLowerCase().contains("eng")) {
                name = stringProvider.translate("ORI");
            } else {
                shortName = shortName.replace("RUM", "RON").replace("SCC", "SRP").replace("SCR", "HRV").replace("DUT", "NLD");
                name = stringProvider.translate(shortName);
            }

            if (info.isDefault()) {
                name = stringProvider.translate("DEFAULT");
                try {
                    code = code.substring(0, 2);
                } catch (Exception e) {
                    code = "DEF";
                }
                selectedSubtitleIndex = subtitleLabels.size();
                selectedSubtitleIndex = subtitleLabels.size();
            } else {
                if (language.equals("SLO")) {
                    if (shortName.equals("CES")) {
                        selectedSubtitleIndex = subtitleLabels.size();

                    }
                }

            }
            subtitleLabels.add(name);
            subtitleCodes.add(code);
            subtitleNames.add(shortName);

        }
        SubtitleController controller = subtitleController;
        List<SubtitleTrack> tracks = subtitleSources;
        controller.subtitles.clear();
        for (SubtitleTrack track : tracks) {
            controller.subtitles.add(track);
        }
        controller.loader = new SubtitleLoader(new SubtitleLoadCallback(controller), controller.subtitles);
        controller.loader.load();
    }


    /**
     * Shows the credit roll once and requests the instant messages tied to it; onMessageCount then
     * decides whether to show them.
     */
    final void showCreditRoll() {
        playerControls.showCreditRoll();
        creditRollShown = true;
        instantMessageService.requestMessages(MessageTrigger.Creditroll, contentItem.getId());
    }

    /**
     * Messages are shown only when the reported count is positive and the service already holds
     * messages.
     */
    @Override
    public final void onMessageCount(int count) {
        if (hasInstantMessages()) {
            if (count > 0) {
                playerControls.showInstantMessages();
            }
        }
    }

    public final boolean hasInstantMessages() {
        return instantMessageService.getMessages().getInstantMessages().size() > 0;
    }

    /**
     * Posts ShowErrorTask to the main thread 2 seconds later, so callers on any thread can use it.
     */
    private void showError(String message, int errorType) {

        new Handler(Looper.getMainLooper()).postDelayed(new ShowErrorTask(this, message, errorType), 2000);

    }

    /**
     * Returns the paused flag set by setPlaybackPaused.
     */
    @Override
    public final boolean isFinished() {
        return paused;
    }

    /**
     * Records the paused flag. When pausing while casting, it saves a bookmark and progress from
     * seekPosition against the cast duration. Example: seekPosition 600 with a duration of 2 400
     * 000 ms gives 600 / 2400 * 100 = 25. A NullPointerException there is printed and ignored.
     */
    public final void setPlaybackPaused(boolean isPause) {
        try {
            paused = isPause;
            if (castingMode && isPause) {
                analyticsTracker.saveBookmark(purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId(), contentItem, seekPosition, downloaded);
                ProgressService.getInstance().saveProgress(contentItem.getId(), Math.round(seekPosition / (ChromecastManager.getInstance().player.getDuration() / 1000.0f) * 100.0f));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public static boolean isAnonymous() {
        return ConfigLocator.getInstance().getCustomer().isAnonymus();
    }

    // Shows the advertisement segments that start at the given position, once per position
    private void onCastAdvertisementCheck(int position) {
        // A position equal to the one where an advertisement just ended shows nothing; any other
        // position clears that marker. Segments are numbered from 1 in list order. Example: with
        // segments at 30 000 and 90 000 ms, position 90 shows the second with index 2, unless
        // resumeAfterAdvertisement just recorded 90.
        lastPosition = position;
        boolean isAdvertisementPosition = false;
        if (lastChromecastStateValue != lastPosition) {
            lastChromecastStateValue = -2;
            isAdvertisementPosition = true;
        }


        if (isAdvertisementPosition && (!disableCreditRoll)) {
            int segmentIndex = 1;

            for (AdvertisementSegment advertisementSegment : advertisementSegments) {

                if (advertisementSegment.getStartPosition() / 1000 == position) {
                    playerControls.showAdvertisement(advertisementSegment, segmentIndex, this.isAdvertisementInPostRoll(advertisementSegment), mediaPlayerController.convivaSessionId, false);
                }

                segmentIndex++;

            }
        }
    }

    @Override
    public final void skipSegment(AdvertisementSegment segment) {
        if (segment.getEndPosition() != 0 && segment.getStartPosition() != segment.getEndPosition()) {
            VideoPlayer player = mediaPlayerController;
            int location = segment.getEndPosition();
            AppLog.debug(player.tag, "seekTo called " + location);
            player.pauseAfterSeek = false;
            player.mediaPlayer.seekTo(location);
        }
    }

    @Override
    public final void resumeAfterAdvertisement() {
        mediaPlayerController.resumePlayback();
        lastChromecastStateValue = position;

        ServiceContext.getInstance().handler.postDelayed(new AdvertisementEndTask(this), 2000);
    }

    @Override
    public final boolean isPlaying() {
        return disableCreditRoll;
    }

    /**
     * Application bus events: a related-item click goes to the interactivity controller, a lost
     * connection pauses playback through start(), and a restored connection is only logged.
     */
    public final void onEvent(AppEvent event) {
        if (event == AppEvent.RelatedItemClicked) {
            interactivityController.onRelatedItemClicked();
        } else if (event == AppEvent.ConnectionLost) {
            AppLog.warn(tag, "connection lost");
            start();
        } else if (event == AppEvent.ConnectionAppeared) {
            AppLog.warn(tag, "connection appeared");
        }

    }

    /**
     * True when the segment starts at or after a positive credit roll start.
     */
    private boolean isAdvertisementInPostRoll(AdvertisementSegment advertisementSegment) {
        if (advertisementSegment != null && purchase != null) {
            // The segment start is converted to seconds to compare with creditRollStart. Returns
            // false when either value is missing or there is no credit roll (0).
            if (purchase.getCreditRollStart() > 0 && advertisementSegment.getStartPosition() / 1000 >= purchase.getCreditRollStart()) {
                return true;
            }
        } else {
            AppLog.warn(tag, "isAdvertisementInPostRoll(), advertisementSegment or purchase is null");
        }
        return false;
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread; each handler here ignores
     * its exceptions.
     */
    public final void onEventMainThread(ChromecastStateChangedEvent event) {
        try {
            onChromecastStateUpdated();
        } catch (Exception ex) {
        }
    }

    /**
     * The cast device changed audio; the local index follows when the name matches a known track.
     */
    public final void onEventMainThread(CastAudioTrackChangedEvent event) {
        try {
            Track track = findAudioTrack(event.trackName);
            if (track != null) {
                currentAudioIndex = track.getIndex();
                playerControls.onAudioTrackChanged();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The cast device changed subtitles; an unknown name selects index 0.
     */
    public final void onEventMainThread(CastSubtitleChangedEvent event) {
        try {
            int index = selectedSubtitleIndex = findSubtitleIndex(event.subtitleName);
            subtitleController.select(index);

            playerControls.onSubtitleChanged();
        } catch (Exception ex) {
        }
    }

    /**
     * Cast volume (0.0-1.0) shown as 0-100, or 0 when muted.
     */
    public final void onEventMainThread(CastVolumeChangedEvent event) {
        try {
            if (castingMode) {
                float volume = (float) event.volume * 100;
                if (event.muted) {
                    volume = 0;
                }
                playerControls.setVolume(volume);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Progress refreshes the times and hides the loader, except while castState is 6, the state
     * for which onChromecastStateUpdated shows it.
     */
    public final void onEventMainThread(CastProgressEvent event) {
        try {
            if (castingMode) {
                updateCastTimes();
                if (castState != 6) {
                    playerControls.hideLoaderDialog();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The cast device switched content; it is loaded here as a new cast item and the controls are
     * refreshed.
     */
    public final void onEventMainThread(CastContentChangedEvent event) {
        try {
            if (castingMode) {
                loadAnotherContent(ChromecastManager.getInstance().content);
                playerControls.onContentLoaded();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Applies the cast manager's state by comparing it with the previous castState. A state of 1
     * or less while casting saves a bookmark and returns to local playback from seekPosition.
     * State 3 outside cast mode pauses local playback and shows the loader. Other states above 1
     * enter cast mode if enabled, then handle play (4), pause (5, coming from 4 or 6), the loader
     * (6) and finish (7, saving bookmark and progress). Nothing happens without an available cast
     * manager; the new state is stored at the end.
     */
    private void onChromecastStateUpdated() {
        AppLog.debug(tag, "onChromecastStateUpdated()");
        if (ChromecastManager.getInstance().isAvailable()) {

            int mCastState = ChromecastManager.getState();

            if (mCastState <= 1 && castingMode) {
                AppLog.debug(tag, "onChromecastStateUpdated(): Switch to local player mode");
                if (!isTrailer)
                    saveProgress();
                pendingLocalResume = true;
                AppLog.debug(tag, "onChromecastStateUpdated(): showLoaderDialog()");
                playerControls.showLoaderDialog();
                initPlayerMode();

            } else if (mCastState == 3) {
                if (!castingMode) {
                    AppLog.debug(tag, "onChromecastStateUpdated(): Waiting for connection");
                    if(chromecastEnabled){
                        start();
                    }
                    AppLog.debug(tag, "onChromecastStateUpdated(): showLoaderDialog()");
                    playerControls.showLoaderDialog();
                }
            } else if (mCastState > 1) {
                if (!castingMode) {
                    if(chromecastEnabled){
                        startChromecastMode();
                    }
                }
                if (mCastState >= 2) {
                    playerControls.hideLoaderDialog();
                }
                if (mCastState == 4) {
                    if (chromecastResumePending) {
                        playerControls.setPlaying(true);
                        onCastPlaying(mCastState);
                        chromecastResumePending = false;
                    }
                    // Moving from 5 or 6 into 4 counts as a resume and restarts the position
                    // timer.
                    if (castState == 5 || castState == 6) {
                        AppLog.debug("State", "Playing resumed");
                        ChromecastManager.getInstance().player.getPosition();
                        ChromecastManager.getInstance().player.getDuration();
                        playerControls.onResumed();
                        startPositionTimer();
                    }
                }
                if (mCastState == 5 && (castState == 4 || castState == 6)) {
                    playerControls.onPaused();
                    stopPositionTimer();
                }
                if (mCastState == 5 || mCastState == 4) {
                    playerControls.hideLoaderDialog();
                }
                if (mCastState == 6) {
                    AppLog.debug(tag, "onChromecastStateUpdated(): Show waiting during buffering");
                    AppLog.debug(tag, "onChromecastStateUpdated(): showLoaderDialog()");
                    playerControls.showLoaderDialog();
                }
                if (mCastState == 7) {
                    AppLog.debug(tag, "onChromecastStateUpdated(): video is finished");
                    if (!isTrailer) {
                        analyticsTracker.saveBookmark(purchase == null ? playbackInfo.getPlayerSessionId() : purchase.getPlayerSessionId(), contentItem, seekPosition, downloaded);
                        ProgressService.getInstance().saveProgress(contentItem.getId(), Math.round(seekPosition / (ChromecastManager.getInstance().player.getDuration() / 1000.0f) * 100.0f));
                    }
                    playerControls.finish();
                }

            }
            playerControls.setCastState(mCastState);
            AppLog.debug("States ", String.valueOf(castState) + "  " + String.valueOf(mCastState));
            castState = mCastState;
        }
    }

    /**
     * Saves the bookmark 5 s back, never below 0. Example: 125 gives 120, and 3 gives 0. Nothing
     * is saved before the purchase answer has arrived; callers skip this for trailers.
     */
    private void saveProgress() {
        if (purchase == null) {
            return;
        }
        int elapsedTime = contentItem.getTrackPosition() - 5;
        if (elapsedTime < 0) {
            elapsedTime = 0;
        }
        analyticsTracker.saveBookmark(purchase.getPlayerSessionId(), contentItem, elapsedTime, downloaded);
    }

    /**
     * Switches the cast session to another item: saves the old bookmark, shows the loader, sets
     * the new content and clears the purchase, so startChromecastMode requests a fresh one.
     */
    public final void loadAnotherContent(ContentItem2 item) {
        AppLog.debug(tag, "loadAnotherContent()");
        if (!isTrailer) {
            saveProgress();
        }
        AppLog.debug(tag, "loadAnotherContent(): showLoaderDialog()");
        playerControls.showLoaderDialog();
        setContent(item);
        purchase = null;

        startChromecastMode();
    }

    // Chromecast Methods
    void updateCastTimes() {
        playerControls.setDuration((int) castManager.player.getDuration() / 1000, false);
        playerControls.setPosition((int) castManager.player.getPosition() / 1000);
    }

    /**
     * Enters the cast playing UI for the given state: state 5 shows paused, and any other state
     * starts the position timer.
     */
    private void onCastPlaying(int mCastState) {
        castState = mCastState;
        playerControls.setCastMode(true);
        updateCastTimes();
        if (mCastState == 5) {
            playerControls.onPaused();
        } else {
            startPositionTimer();
        }


    }

    /**
     * Cancels the cast timer and also removes the local player's progress callbacks.
     */
    private void stopPositionTimer() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
        if (mediaPlayerController != null) {
            mediaPlayerController.removeProgressCallbacks();
        }

    }

    /**
     * PositionUpdateTask runs on the Timer's own thread, first after 100 ms and then every second.
     */
    private void startPositionTimer() {
        stopPositionTimer();
        positionTimer = new Timer();
        positionTimer.scheduleAtFixedRate(new PositionUpdateTask(this), 100, 1000);

    }

    /**
     * Exact name match in the audio list; null when none matches.
     */
    private Track findAudioTrack(String name) {
        for (Track track : subtitleTracks) {
            if (track.getName().equals(name)) {
                return track;
            }
        }
        return null;
    }

    /**
     * Index of the exact uppercase subtitle name, or 0 (OFF when subtitles exist) when none
     * matches.
     */
    private int findSubtitleIndex(String name) {
        for (int i = 0; i < subtitleNames.size(); i++) {
            String statsName = (String) subtitleNames.get(i);
            if (statsName.equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
