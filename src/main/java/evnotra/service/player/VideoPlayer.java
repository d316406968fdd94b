/*
 * Drives one playback. Callers set the public eventReporter, surfaceBinder, contentItem and
 * playbackState fields, call start to build the handler, listener and SurfaceView, then call
 * prepare to store the stream URLs and flags. Nothing plays until Android reports the surface as
 * created: surfaceCreated then builds the MediaPlayer, checks DRM licenses, opens the tracking and
 * LivePass sessions and calls prepareAsync. PlayerListener passes the player's callbacks on
 * through eventReporter, while startPlayback, resumePlayback, pausePlayback and seekTo control the
 * player from outside. surfaceDestroyed stops and releases the player and closes the sessions, so
 * a new surface gets a fresh player built from the same stored settings.
 */
package evnotra.service.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.conviva.ConvivaContentInfo;
import com.conviva.LivePass;
import com.google.common.collect.Maps;
import com.lantalia.mediaplayer.Configuration;
import com.lantalia.mediaplayer.MediaPlayer;
import com.lantalia.mediaplayer.StatusReporter;
import com.lantalia.playready.Agent;
import com.lantalia.playready.DrmException;
import com.lantalia.playready.MediaLicense;

import evnotra.common.ActivityTracker;
import evnotra.common.AppConfig;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.StringUtils;
import evnotra.common.enums.ContentType;
import evnotra.contract.callbacks.ContentCallback;
import evnotra.contract.callbacks.SurfaceBinder;
import evnotra.contract.callbacks2.PlayerController;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.OperatorItem;
import evnotra.contract.model.PlayerEvent;
import evnotra.contract.model.Track;
import evnotra.contract.presenters.AccountPresenter;
import evnotra.contract.presenters.ConnectionManager;
import evnotra.contract.presenters.ContractService;
import evnotra.contract.presenters.NetworkChecker;
import evnotra.model.impl.PlayerEventImpl;
import evnotra.service.ErrorReporter;
import evnotra.service.ServiceContext;
import evnotra.service.analytics.AdobeSession;
import evnotra.service.analytics.AdobeTracker;
import evnotra.service.network.NetworkMonitor;
import evnotra.service.player.analytics.AnalyticsHub;
import evnotra.service.connection.SessionFactory;
import evnotra.service.tracking.Analytics;
import evnotra.service.tracking.ConfigLocator;
import evnotra.service.tracking.ServiceLocator;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Owns at most one MediaPlayer, built in surfaceCreated once prepare has run and stopped,
 * released and nulled in surfaceDestroyed. Positions go to the player in milliseconds and are
 * reported back in whole seconds.
 */
public final class VideoPlayer implements SurfaceHolder.Callback
{
	/**
	 * One shared instance; handler.removeCallbacks matches by identity, so PlayerProgressTask and
	 * removeProgressCallbacks must both use this field.
	 */
	protected final Runnable progressTask = new PlayerProgressTask(this);

	public String tag = getClass().getName();
	public Context context;
	public MediaPlayer mediaPlayer;
	Handler handler;
	/**
	 * -1 means no LivePass session is open. start sets it, surfaceCreated may replace it with a
	 * session id, and surfaceDestroyed closes any id of 0 or more and resets it.
	 */
	public int convivaSessionId;
	public int currentVolume;
	public int maxVolume;

	public ContentCallback eventReporter;
	public PlayerController playbackState;

	public ContentItem2 contentItem;
	public SurfaceBinder surfaceBinder;

	/**
	 * The URL actually given to setDataSource: contentUrl, or fallbackUrl when contentUrl is null.
	 * PlayerListener.onError replaces it with fallbackUrl when it retries.
	 */
	String sourceUrl;
	String contentUrl;
	String fallbackUrl;
	int startSeconds;
	/**
	 * SystemClock.elapsedRealtime milliseconds at the last buffering start, written by
	 * PlayerListener.
	 */
	long bufferStartTime;

	boolean isLive;
	boolean isDrm;
	/**
	 * Set by startPlayback; onError and surfaceDestroyed use it to decide what to report to
	 * LivePass.
	 */
	boolean playbackStarted;
	/**
	 * Set from outside; PlayerListener.onSeekComplete reads it to pause after a seek and then
	 * clears it.
	 */
	public boolean pauseAfterSeek = false;

	private StatusReporter statusReporter;

	private boolean isTrailer;
	private String drmCustomData;
	/**
	 * Gates surfaceCreated and the stop event in surfaceDestroyed. prepare sets it to true; a
	 * missing license for DRM content sets it to false.
	 */
	private boolean readyToPrepare;

	private ConnectionManager playbackSession;
	private AccountPresenter configProvider;
	private ContractService contractService;
	private NetworkChecker networkChecker;

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private AudioManager audioManager;

	private PlayerListener listener;
	private String cdnName;

	/**
	 * Takes the shared service singletons; the context-free form leaves context null, so start
	 * needs a context assigned first.
	 */
	public VideoPlayer()
	{
		configProvider = ConfigLocator.getInstance();
		networkChecker = new NetworkMonitor();
		contractService = ServiceLocator.getInstance();
		playbackSession = SessionFactory.getInstance();
	}

	public VideoPlayer(Context context)
	{
		this();
		this.context = context;
	}

	/**
	 * Precondition: context and surfaceBinder are set, because the SurfaceView needs the context
	 * and is handed to surfaceBinder here. Handler() binds to the calling thread's Looper, so this
	 * runs on a thread that has one.
	 */
	public final void start()
	{
		listener = new PlayerListener(this);
		handler = new Handler();
		audioManager = (AudioManager) ServiceContext.getInstance().getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		surfaceView = new SurfaceView(context);
		surfaceHolder = surfaceView.getHolder();
		// Registering this object makes surfaceCreated, surfaceChanged and surfaceDestroyed drive
		// the player's life cycle.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		surfaceBinder.setSurface(surfaceView);
		surfaceView.requestFocus();
		convivaSessionId = -1;
	}

	/**
	 * Only stores settings; the player is built later in surfaceCreated, so this must run before
	 * the surface is created. Example: contentUrl null and fallbackUrl "a" keeps "a" as fallback
	 * and as sourceUrl.
	 */
	public final void prepare(String contentUrl, String fallbackUrl, String drmCustomData, boolean isLive, boolean isTrailer, boolean isDrm, int startSeconds, String cdnName)
	{
		this.drmCustomData = drmCustomData;
		reloadPending = false;

		this.isLive = isLive;
		this.isTrailer = isTrailer;
		this.isDrm = isDrm;
		this.startSeconds = startSeconds;
		this.cdnName = cdnName;

		this.contentUrl = contentUrl;
		// The fallback is only kept when it differs from the main stream
		if (!com.google.common.base.Objects.equal(contentUrl, fallbackUrl))
		{
			this.fallbackUrl = fallbackUrl;
		}

		if (this.contentUrl != null)
		{
			this.sourceUrl = contentUrl;
		}
		else
		{
			this.sourceUrl = fallbackUrl;
		}

		readyToPrepare = true;
	}

	/**
	 * Clears expired licenses. Returns false after reporting and tracking the DrmException, and
	 * true otherwise.
	 */
	private static boolean initDrm()
	{
		boolean initialized;
		try
		{
			Agent.cleanupExpiredLicenses();
			initialized = true;
		}
		catch (DrmException drmException)
		{
			ErrorReporter.reportException(drmException, "cannot int DRMAgent", "DRM");
			Analytics.getInstance();
			Analytics.trackError(drmException.getDrmError().getErrorDescription());
			initialized = false;
		}

		return initialized;
	}

	public final void removeProgressCallbacks()
	{
		// Does nothing before start has created the handler.
		if (handler != null)
		{
			handler.removeCallbacks(progressTask);
		}
	}

	/**
	 * Posting progressTask runs it at once, and it then posts itself again every second until
	 * mediaPlayer is null or removeProgressCallbacks runs. The handler comes from start.
	 */
	public final void startPlayback()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.start();
			LivePass.playerPaused(convivaSessionId, false);
			playbackStarted = true;

			PlayerEvent playerEvent = new PlayerEventImpl();
			playerEvent.setEvent(1, mediaPlayer.getCurrentPosition() / 1000);
			eventReporter.onPlayerEvent(playerEvent);


			handler.post(progressTask);
		}
		else
		{
			AppLog.error(tag, "mediaPlayer is null on startPlayback");
		}

		AppLog.info(tag, "playback Started");
	}

	/**
	 * Sends event 3 instead of 1 and does not post progressTask again; the task posted by
	 * startPlayback keeps running, since pausePlayback does not remove it.
	 */
	public final void resumePlayback()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.start();
			LivePass.playerPaused(convivaSessionId, false);

			PlayerEvent playerEvent = new PlayerEventImpl();
			playerEvent.setEvent(3, mediaPlayer.getCurrentPosition() / 1000);
			eventReporter.onPlayerEvent(playerEvent);

			try
			{
				if (AppConfig.brand == Brand.CINEMAX)
				{
					AnalyticsHub.getInstance().adobeTracker.play();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			AppLog.error(tag, "mediaPlayer is null on resumePlayback");
		}

		AppLog.info(tag, "playback Resumed");
	}

	public final void pausePlayback()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.pause();
			// Tells LivePass the pause happened; the session is created with explicitPlayerPaused,
			// so it learns of pauses through these calls.
			LivePass.playerPaused(convivaSessionId, true);

			PlayerEvent playerEvent = new PlayerEventImpl();
			playerEvent.setEvent(2, mediaPlayer.getCurrentPosition() / 1000);
			eventReporter.onPlayerEvent(playerEvent);

			try
			{
				if (AppConfig.brand == Brand.CINEMAX)
				{
					AnalyticsHub.getInstance().adobeTracker.pause();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			AppLog.error(tag, "mediaPlayer is null on pausePlayback");
		}

		AppLog.info(tag, "playback Paused");
	}

	/**
	 * pos is in seconds and the player takes milliseconds: 90 becomes 90000. The matching
	 * seek-complete event comes from PlayerListener.onSeekComplete.
	 */
	public final void seekTo(int pos)
	{

		if (mediaPlayer != null)
		{
			AppLog.debug(tag, "seekTo called " + pos);
			mediaPlayer.seekTo(pos * 1000);

			try
			{
				if (AppConfig.brand == Brand.CINEMAX)
				{
					AnalyticsHub.getInstance().adobeTracker.seekStart();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			AppLog.error(tag, "mediaPlayer is null on seekTo");
		}
	}

	/**
	 * Logs the chosen language as a tracking action when tracking is on, then selects the track by
	 * its index. An IllegalStateException from the player is logged, not thrown.
	 */
	public final void setAudioTrack(Track track)
	{
		try
		{
			if (mediaPlayer != null)
			{
				Analytics.getInstance();

				String language = track.getTrackInfo().getLanguage();
				if (Analytics.isTrackingBrand)
				{
					Analytics.flushErrors();
					Map contextData = Analytics.createBaseParameters();
					contextData.put("videoLanguage", language);
					if (Analytics.backend != null)
					{
						Analytics.backend.trackAction("VideoLanguage", contextData);
					}
				}

				mediaPlayer.selectTrack(track.getIndex());
			}
			else
			{
				AppLog.error(tag, "mediaPlayer is null on setAudioTrack");
			}
		}
		catch (IllegalStateException e)
		{
			AppLog.error(tag, e.getMessage() != null ? e.getMessage() : "setAudioTrack IllegalStateException");
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		AppLog.debug(tag, "surfaceChanged called");
		// Only keeps the newest holder; the player is not rebound here.
		surfaceHolder = holder;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder)
	{
		AppLog.debug(tag, "surfaceCreated called");
		// Ignored until prepare has run. After a missing DRM license readyToPrepare is false, so
		// a recreated surface does not retry.
		if (readyToPrepare)
		{
			playbackSession.prepare();

			surfaceHolder = holder;
			try
			{
				// Protected content is refused on a rooted device: setDataSource then throws.
				Configuration.getInstance().setBool("player.enableRootingCheck", isDrm || drmCustomData != null);
				// A new player for every created surface; the previous one was released in
				// surfaceDestroyed.
				mediaPlayer = new MediaPlayer();

				mediaPlayer.setScreenOnWhilePlaying(true);

				mediaPlayer.setOnPreparedListener(listener);
				mediaPlayer.setOnBufferingUpdateListener(listener);
				mediaPlayer.setOnCompletionListener(listener);
				mediaPlayer.setOnErrorListener(listener);
				mediaPlayer.setOnInfoListener(listener);
				mediaPlayer.setOnSeekCompleteListener(listener);
				mediaPlayer.setOnTimedTextListener(listener);
				mediaPlayer.setOnVideoSizeChangedListener(listener);

				// The display is bound before the data source is set.
				mediaPlayer.setDisplay(surfaceHolder);

				mediaPlayer.setDataSource(sourceUrl);

				statusReporter = new StatusReporter();

				// DRM content: when the agent setup fails, the method returns without
				// prepareAsync, but readyToPrepare stays true, so the next created surface tries
				// again.
				if (isDrm)
				{
					try
					{
						Agent.setup(ServiceContext.getInstance());

					}
					catch (IOException e)
					{
						ErrorReporter.reportException(e, "cannot setup DRMAgent", "DRM");
						return;
					}

					if (!hasValidLicense())
					{
						// Cleared so surfaceDestroyed sends no stop event and a new surface does
						// not rebuild the player.
						readyToPrepare = false;
						PlayerEvent playerEvent = new PlayerEventImpl();
						// Event 15 tells the reporter that no usable license was found.
						playerEvent.setEvent(15, null);
						eventReporter.onPlayerEvent(playerEvent);
						AppLog.error(tag, "There is no license");
						return;
					}
				}
				else if (drmCustomData != null)
				{
					// cleanupExpiredLicenses needs the DRM library that setup loads
					Agent.setup(ServiceContext.getInstance());
					if (!initDrm())
					{
						ErrorReporter.reportError("Failed initialising drm agent", "DRM");
						return;
					}

					// Without a stored license the player acquires one from the license server
					if (!hasValidLicense())
					{
						ContractService contractService = ServiceLocator.getInstance();

						// License server address, request headers and the caller's custom data are
						// given to the player, which uses them for acquisition.
						mediaPlayer.setDrmConfig("LICACQ_SERVER_URL", contractService.getSettings().getLAUrl());
						mediaPlayer.setDrmConfig("LICACQ_HTTP_HEADER", "Content-Type: text/xml; charset=utf-8\r\nSOAPAction: \"http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense\"\r\n");
						mediaPlayer.setDrmConfig("LICACQ_CUSTOM_DATA", drmCustomData);
					}

					AppLog.info(tag, "auth xml set");
				}

				// The tracker is created lazily and kept on AnalyticsHub, so later surfaces reuse
				// it; without settings it is built with null server values.
				if (AppConfig.brand == Brand.CINEMAX && !isDrm)
				{
					AnalyticsHub analyticsHub = AnalyticsHub.getInstance();
					if (analyticsHub.adobeTracker == null)
					{
						if (ServiceLocator.getInstance() != null && ServiceLocator.getInstance().getSettings() != null)
						{
							analyticsHub.adobeTracker = new AdobeSession(ActivityTracker.getCurrentActivity(), ServiceLocator.getInstance().getSettings().getAdobeTrackingServerUrl(), ServiceLocator.getInstance().getSettings().getAdobeJobId(), ServiceLocator.getInstance().getSettings().getAdobePublisher(), ServiceLocator.getInstance().getSettings().getAdobeChannelCode());
						}
						else
						{
							analyticsHub.adobeTracker = new AdobeSession(ActivityTracker.getCurrentActivity(), null, null, null, null);
						}
					}

					if (analyticsHub.adobeTracker != null)
					{
						AdobeTracker adobeTracker = AnalyticsHub.getInstance().adobeTracker;
						String externalId = this.contentItem.getExternalId();

						String title = "";

						if (contentItem == null)
						{
							AppLog.error(analyticsHub.tag, "createVideoTitle(): contentItem is null");
						}
						else if (ContentType.toValue(ContentType.Episode) == contentItem.getContentType())
						{
							String originalName;

							if (contentItem.getParent() != null && contentItem.getParent().getParent() != null)
							{
								originalName = contentItem.getParent().getParent().getOriginalName();
							}
							else
							{
								AppLog.error(analyticsHub.tag, "createVideoTitle, contentItem.getParent().getParent() is null");
								originalName = contentItem.getSeriesName();
							}

							// Example: series "Show", season "Season 1", episode "Pilot", trailer
							// gives "Show Season 1 - Pilot (Trailer)".
							title = originalName + " " + contentItem.getSeasonName() + " - " + contentItem.getOriginalName() + (isTrailer ? " (Trailer)" : "");
						}
						else
						{
							title = contentItem.getName() + (isTrailer ? " (Trailer)" : "");
						}


						adobeTracker.setMediaInfo(externalId, title, this.contentItem.getDuration(), this.contentItem.getTrackPosition());
						adobeTracker.startTracking();
						AnalyticsHub.getInstance().adobeTracker.play();
					}

				}

				// The LivePass session is opened only when the settings allow it and the content
				// is not DRM, matching the checks in PlayerListener.onError.
				if (contractService.getSettings() != null && contractService.getSettings().isAllowConviva() && !isDrm)
				{
					Map<String, String> customInfo = Maps.newHashMap();

					customInfo.put("IsTrailer", String.valueOf(isTrailer));
					customInfo.put("CountryName", contractService.getSettings().getConvivaCountry());
					customInfo.put("Rating", String.valueOf(contentItem.getAgeRating()));
					customInfo.put("Genre", StringUtils.normalize(contentItem.getGenre()));

					if (contentItem.getSecondaryGenre() != null && !contentItem.getSecondaryGenre().equals(""))
					{
						customInfo.put("SecondaryGenre", StringUtils.normalize(contentItem.getSecondaryGenre()));
					}

					customInfo.put("PlayerVersion", ActivityTracker.getVersion());
					customInfo.put("Language", ServiceContext.getInstance().language.code);
					customInfo.put("DeviceVendor", Build.MANUFACTURER);
					customInfo.put("DeviceModel", Build.MODEL);

					if (ContentType.toValue(ContentType.Episode) == contentItem.getContentType())
					{
						try
						{
							customInfo.put("EpisodeName", StringUtils.normalize(contentItem.getOriginalName()));
							customInfo.put("EpisodeNumber", String.valueOf(contentItem.getIndex()));
							customInfo.put("Season", String.valueOf(contentItem.getSeasonIndex()));
							customInfo.put("Show", StringUtils.normalize(contentItem.getSeriesName()));
						}
						catch (NullPointerException ignored)
						{
							AppLog.error("NullPointerException openvideo Conviva season", "parent null");
						}
					}

					// The first operator whose id matches the customer's operator id supplies the
					// name; with no match the key is left out.
					for (OperatorItem opItem : contractService.getOperators().getItems())
					{
						if (opItem.getId().equals(configProvider.getCustomer().getOperatorId()))
						{
							customInfo.put("Operator", StringUtils.normalize(opItem.getName()));
							break;
						}
					}

					// Any mobile network is reported as "3G"; every other connection counts as
					// "WIFI".
					if (networkChecker.isMobileNetwork())
					{
						customInfo.put("NetStatus", "3G");
					}
					else
					{
						customInfo.put("NetStatus", "WIFI");
					}


					// A missing or malformed contentUrl only leaves the host out.
					try
					{
						URL videoUrl = new URL(contentUrl);
						customInfo.put("ServerHostName", videoUrl.getHost());
					}
					catch (MalformedURLException e)
					{
						AppLog.exception(tag, null, e);
					}


					ConvivaContentInfo contentInfo = new ConvivaContentInfo(contentUrl, customInfo);
					contentInfo.defaultReportingCdnName = cdnName;


					try
					{

						contentInfo.streamUrl = contentUrl;
						contentInfo.isLive = isLive;

						contentInfo.playerName = "GO Android";
						contentInfo.viewerId = configProvider.getCustomer().getId();
						contentInfo.deviceType = "Mobile";

						if (ContentType.toValue(ContentType.Episode) == contentItem.getContentType())
						{
							// Example: series "Show", season index 2, episode index 5, name
							// "Pilot" gives "Show - S2:E5 - Pilot".
							contentInfo.assetName = StringUtils.normalize(contentItem.getSeriesName()) + " - S" + contentItem.getSeasonIndex() + ":E" + contentItem.getIndex() + " - " + StringUtils.normalize(contentItem.getOriginalName());
						}
						else
						{
							contentInfo.assetName = StringUtils.normalize(contentItem.getOriginalName());
						}

						Map<String, Object> settings = new HashMap<String, Object>();
						settings.put("explicitPlayerPaused", true);

						// If anything in this block throws, convivaSessionId keeps its earlier
						// value, which is -1 after start or surfaceDestroyed, so no session is
						// closed later.
						convivaSessionId = LivePass.createSession(mediaPlayer.getConvivaStreamerProxy(), contentInfo, settings);
						AppLog.info(tag, "Conviva session created: " + convivaSessionId);
					}
					catch (Exception e)
					{
						AppLog.exception(tag, null, e);
					}
				}

				// Live streams start at the live edge, others at the stored position
				if (isLive)
				{
					AppLog.debug(tag, "PrepareAsync()");
					mediaPlayer.prepareAsync();
				}
				else
				{
					AppLog.debug(tag, "PrepareAsync: " + startSeconds);
					// startSeconds is in seconds: 95 gives a start point of 95000 ms.
					mediaPlayer.prepareAsync(startSeconds * 1000);
				}


			}
			catch (Exception e)
			{
				// Any failure above, such as setDataSource refusing protected content, ends up
				// here; it is logged and tracked but no PlayerEvent is sent, and the player stays
				// allocated until surfaceDestroyed.
				String message = e.getMessage();
				if (message == null)
				{
					message = "Player error";
				}
				AppLog.error("evnotra-v4", message);
				ErrorReporter.reportException(e, message, "Player");
				Analytics.getInstance();
				Analytics.trackError(message);
			}
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		if (mediaPlayer != null)
		{
			// The stop event 6 goes out only while readyToPrepare is true, so not after a missing
			// license.
			if (readyToPrepare)
			{
				PlayerEvent playerEvent = new PlayerEventImpl();
				playerEvent.setEvent(6, mediaPlayer.getCurrentPosition() / 1000);
				eventReporter.onPlayerEvent(playerEvent);
			}

			// Stop, release and null in this order; PlayerListener and PlayerProgressTask check
			// for null to know the player is gone.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		surfaceHolder = null;

		if (AnalyticsHub.getInstance().adobeTracker != null)
		{
			AnalyticsHub.getInstance().adobeTracker.stopTracking();
		}

		if (convivaSessionId >= 0)
		{
			// A session that ends while online, unfinished and never started is reported as
			// "Player not started" to LivePass and to tracking.
			if (playbackState != null && !playbackState.isOffline() && !playbackStarted && !playbackState.isFinished())
			{
				LivePass.reportError(convivaSessionId, "Player not started", 1);

				Analytics.getInstance();
				Analytics.trackError("Player not started");
			}

			LivePass.cleanupSession(convivaSessionId);
			AppLog.info(tag, "Conviva session closed: " + convivaSessionId);
			convivaSessionId = -1;
		}

		// Stops the one-second position reports, which would otherwise keep checking a null
		// player.
		removeProgressCallbacks();
	}

	private boolean reloadPending;

	// True when at least one stored license for the current source is still usable
	private boolean hasValidLicense()
	{
		boolean hasValidLicense = false;

		try
		{
			int licCount = 1;

			String licInfo = "License:";
			for (MediaLicense license : Agent.getLicenses(MediaPlayer.getProtectionData("PlayReady", sourceUrl)))
			{
				licInfo += "No. " + licCount + "\n";
				if (license.isUsable())
				{
					licInfo += " Status: usable\n";

					hasValidLicense = true;
				}
				else
				{
					licInfo += " Status: expired\n";
				}
				if (license.getExpirationDate() != null)
				{
					licInfo += " Expires after: " + license.getExpirationDate() + "\n";
				}

				licCount++;
			}

			AppLog.verbose(tag, "License info: " + licInfo);
		}
		catch (DrmException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return hasValidLicense;
	}
}
