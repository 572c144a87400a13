package jp.melrovio.streaksplayer.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.a0;
import com.google.android.exoplayer2.b0;
import com.google.android.exoplayer2.source.ads.StreaksAdsMediaSource;
import com.google.android.exoplayer2.t;
import com.google.android.exoplayer2.trackselection.c;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.melrovio.streaksplayer.imaad.STRAdListener;
import jp.melrovio.streaksplayer.imaad.StrAdListener;

/**
 * Content on one player and client-side (IMA) ads on a second one; only one of them is on screen
 * and playing. Subclasses decide when ads play through the hooks below. Several hooks have two
 * names, one for each subclass: the DVR name is called and by default hands on to the SSAI name.
 */
public abstract class CompositeVideoPlayer extends BasePlayer {
	private static final long AD_TRACKING_INTERVAL_MS = 200;
	/** How long an ad request may go unanswered (IMA's VAST load timeout too) before it has failed. */
	private static final long AD_REQUEST_TIMEOUT_MS = 5000;

	final Context context;
	final Handler handler;
	final a0 contentPlayer;
	final a0 fastPlayPlayer;
	final c adTrackSelector;
	final PlayerDataSourceProvider dataSourceProvider;
	final ImaSdkSettings imaSdkSettings;
	STRAdListener strAdListener;

	b0 timeline;
	final b0.c window = new b0.c();
	final b0.b period = new b0.b();

	AdParams adParams;
	boolean autoPlay;
	/** Content position to return to after an ad, or C.TIME_UNSET. */
	long pendingContentPositionMs = C.TIME_UNSET;
	/** Index of the playing ad in its pod. */
	int currentAdIndex;
	StreaksAdsMediaSource.AdLoadException adLoadException;
	/** Whether an IMA ad is playing on the ad player. */
	boolean playingImaAd;
	/** Whether the ad player is the active one. */
	boolean adPlaying;
	boolean initialPlayWhenReady;
	/** Ad tracking ticks since the ad started. */
	int adPlaybackCounter;

	ComponentListener componentListener = new ComponentListener();
	AdsLoader adsLoader;
	AdsManager adsManager;
	private AdMediaInfo currentAdMediaInfo;
	private final Runnable adTracker = this::trackAd;
	private final Runnable adRequestTimeout = this::failAdRequest;
	/** Whether an ad request is waiting for its ads manager and has not timed out. */
	private boolean adRequestPending;

	private final t.b contentListener = new t.b() {
		@Override
		public void onTimelineChanged(b0 timeline, int reason) {
			handleTimelineChanged(timeline, reason);
		}

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			if (playbackState == t.STATE_ENDED && adParams != null && adParams.postRollEnabled) {
				playPostRoll();
			}
		}
	};

	private final t.b adListener = new t.b() {
		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			AdMediaInfo info = currentAdMediaInfo;
			if (playbackState != t.STATE_ENDED || !playingImaAd || info == null || componentListener == null) {
				return;
			}
			playingImaAd = false;
			onAdPlaybackStopped();
			for (VideoAdPlayer.VideoAdPlayerCallback callback : componentListener.callbacks) {
				callback.onEnded(info);
			}
		}
	};

	CompositeVideoPlayer(Context context, a0 player, c trackSelector, a0 adPlayer, c adTrackSelector,
						 PlayerDataSourceProvider dataSourceProvider, View videoView, STRAdListener strAdListener,
						 ImaSdkSettings imaSdkSettings) {
		super(player, trackSelector, videoView);
		this.context = context;
		Looper looper = Looper.myLooper();
		this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		this.contentPlayer = player;
		this.fastPlayPlayer = adPlayer;
		this.adTrackSelector = adTrackSelector;
		this.dataSourceProvider = dataSourceProvider;
		this.strAdListener = strAdListener;
		this.imaSdkSettings = imaSdkSettings;
		player.a(contentListener);
		adPlayer.a(adListener);
	}

	/** The SSAI player keeps its StrAdListener itself. */
	CompositeVideoPlayer(Context context, a0 player, c trackSelector, a0 adPlayer, c adTrackSelector,
						 PlayerDataSourceProvider dataSourceProvider, View videoView, StrAdListener strAdListener,
						 ImaSdkSettings imaSdkSettings) {
		this(context, player, trackSelector, adPlayer, adTrackSelector, dataSourceProvider, videoView,
				(STRAdListener) null, imaSdkSettings);
	}

	public a0 getAdPlayer() {
		return fastPlayPlayer;
	}

	@Override
	a0 getActivePlayer() {
		return adPlaying ? fastPlayPlayer : contentPlayer;
	}

	// ===== switching between content and ads =====

	/** Puts the ad player (ad true) or the content player on screen, the other paused. */
	void setAdPlayWhenReady(boolean ad, boolean playWhenReady) {
		boolean changed = adPlaying != ad;
		adPlaying = ad;
		a0 active = ad ? fastPlayPlayer : contentPlayer;
		a0 inactive = ad ? contentPlayer : fastPlayPlayer;
		inactive.a(false);
		inactive.a((SurfaceView) null);
		setVideoView(active, videoView);
		active.a(playWhenReady);
		if (changed) {
			handleAdChanged(ad);
		}
	}

	void setAdPlayerActive(boolean active, boolean playWhenReady) {
		setAdPlayWhenReady(active, playWhenReady);
	}

	/** Drops the current ad: its ads manager and what the ad player holds. */
	void resetAd() {
		handler.removeCallbacks(adRequestTimeout);
		if (adsManager != null) {
			adsManager.destroy();
			adsManager = null;
		}
		fastPlayPlayer.stop();
		playingImaAd = false;
		currentAdMediaInfo = null;
	}

	void resetAdPlayback() {
		resetAd();
	}

	/** Creates the IMA ads loader once, its ads shown over the video view's parent. */
	void prepareAdsLoader() {
		if (adsLoader != null) {
			return;
		}
		ImaSdkFactory factory = ImaSdkFactory.getInstance();
		ViewGroup container = videoView != null && videoView.getParent() instanceof ViewGroup
				? (ViewGroup) videoView.getParent() : new FrameLayout(context);
		adsLoader = factory.createAdsLoader(context,
				imaSdkSettings != null ? imaSdkSettings : factory.createImaSdkSettings(),
				ImaSdkFactory.createAdDisplayContainer(container, componentListener));
		adsLoader.addAdsLoadedListener(componentListener);
		adsLoader.addAdErrorListener(componentListener);
	}

	void prepareAdPlayer() {
		prepareAdsLoader();
	}

	/** Requests the ads of an ad tag (offsetType 0 pre-, 1 mid-, -1 post-roll). */
	void requestAd(int offsetType, String src) {
		prepareAdsLoader();
		if (adsManager != null) {
			adsManager.destroy();
			adsManager = null;
		}
		AdsRequest request = ImaSdkFactory.getInstance().createAdsRequest();
		request.setAdTagUrl(src);
		request.setContentProgressProvider(componentListener);
		request.setVastLoadTimeout(AD_REQUEST_TIMEOUT_MS);
		handler.removeCallbacks(adRequestTimeout);
		handler.postDelayed(adRequestTimeout, AD_REQUEST_TIMEOUT_MS);
		adRequestPending = true;
		adsLoader.requestAds(request);
	}

	/** An ad request that got no answer (IMA cannot reach its ad server) takes the ad-error path. */
	private void failAdRequest() {
		adRequestPending = false;
		AdError error = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.FAILED_TO_REQUEST_ADS,
				"No answer to the ad request in " + AD_REQUEST_TIMEOUT_MS + " ms");
		handleAdError(new AdErrorEvent() {
			@Override
			public AdError getError() {
				return error;
			}

			@Override
			public Object getUserRequestContext() {
				return null;
			}
		});
	}

	/** Seeks the content back to where the ad interrupted it, if that was recorded. */
	void resumeContent() {
		if (pendingContentPositionMs != C.TIME_UNSET) {
			contentPlayer.seekTo(pendingContentPositionMs);
			pendingContentPositionMs = C.TIME_UNSET;
		}
	}

	void playPostRoll() {
		execPostRoll();
	}

	/** Whether an ad starting at startMs (-1 for pre- and post-rolls) can be placed. */
	boolean getAdOffsetMs(long startMs) {
		return startMs < 0 || (timeline != null && !timeline.c());
	}

	/** Calls updateAdProgress every 200 ms until release. */
	void startAdTracking() {
		handler.removeCallbacks(adTracker);
		handler.post(adTracker);
	}

	private void trackAd() {
		updateAdProgress();
		AdMediaInfo info = currentAdMediaInfo;
		if (playingImaAd && info != null && componentListener != null) {
			adPlaybackCounter++;
			VideoProgressUpdate progress = componentListener.getAdProgress();
			for (VideoAdPlayer.VideoAdPlayerCallback callback : componentListener.callbacks) {
				callback.onAdProgress(info, progress);
			}
		}
		handler.postDelayed(adTracker, AD_TRACKING_INTERVAL_MS);
	}

	// ===== hooks =====

	void handleTimelineChanged(b0 timeline, int reason) {
		onMediaPrepared(timeline, reason);
	}

	void onMediaPrepared(b0 timeline, int reason) {
		this.timeline = timeline;
	}

	void handleAdError(AdErrorEvent errorEvent) {
		onAdError(errorEvent);
	}

	void onAdError(AdErrorEvent errorEvent) {
	}

	void handleAdEvent(AdEvent adEvent) {
		onAdEvent(adEvent);
	}

	void onAdEvent(AdEvent adEvent) {
	}

	void handleAdPlay(AdMediaInfo adMediaInfo) {
		onAdMediaInfo(adMediaInfo);
	}

	void onAdMediaInfo(AdMediaInfo adMediaInfo) {
	}

	void handleAdChanged(boolean isAdPlaying) {
		notifyAdChanged(isAdPlaying);
	}

	void notifyAdChanged(boolean isAdPlaying) {
		if (strAdListener != null) {
			strAdListener.onAdChanged(isAdPlaying, -1, -1);
		}
	}

	void onAdPlaybackStarted() {
	}

	void onAdPlaybackStopped() {
	}

	void execPostRoll() {
	}

	void updateAdProgress() {
	}

	/** The content length IMA sees: the window position of the live edge for DVR. */
	long getWindowPositionMs(b0 timeline) {
		return getContentDuration(timeline);
	}

	long getContentDuration(b0 timeline) {
		return contentPlayer.getDuration();
	}

	StreaksAdsMediaSource.AdLoadException getAdLoadError() {
		return getAdLoadException();
	}

	StreaksAdsMediaSource.AdLoadException getAdLoadException() {
		return adLoadException;
	}

	// ===== public ad state =====

	/** Ends the current ad and returns to the content. */
	public void finishAd() {
		resetAd();
		setAdPlayWhenReady(false, true);
	}

	public void skipAd() {
		if (adsManager != null) {
			adsManager.skip();
		}
	}

	/** -1 without a post-roll, 1 not finished, 2 finished, 3 ended or cancelled. */
	public abstract int isPostRollFinished();

	/** Position in the playing ad, or -1. */
	public long getAdCurrentPosition() {
		return playingImaAd ? fastPlayPlayer.getCurrentPosition() : -1;
	}

	/** Duration of the playing ad, or -1. */
	public long getAdDuration() {
		return playingImaAd ? fastPlayPlayer.getDuration() : -1;
	}

	@Override
	public boolean isPlayingAd() {
		return adPlaying;
	}

	/** Ad group times in ms and whether each was played, or null. */
	public abstract Pair<long[], boolean[]> getAdPlayingStatus();

	/** Rows of {start, end, duration} in ms, or null. */
	public abstract long[][] getAdPositions();

	@Override
	public void release() {
		handler.removeCallbacksAndMessages(null);
		resetAd();
		if (adsLoader != null) {
			adsLoader.release();
			adsLoader = null;
		}
		componentListener = null;
		super.release();
		fastPlayPlayer.release();
	}

	/** IMA's view of the content and of the ad player. */
	final class ComponentListener implements ContentProgressProvider, VideoAdPlayer, AdsLoader.AdsLoadedListener,
			AdEvent.AdEventListener, AdErrorEvent.AdErrorListener {
		final List<VideoAdPlayerCallback> callbacks = new CopyOnWriteArrayList<>();

		/** Content position from the window start and the content length, in ms. */
		@Override
		public VideoProgressUpdate getContentProgress() {
			if (timeline == null || timeline.c()) {
				return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
			}
			long position = PlayerWrapper.getContentPeriodPositionMs(contentPlayer, timeline, period);
			long duration = getWindowPositionMs(timeline);
			return new VideoProgressUpdate(position, duration == C.TIME_UNSET ? -1 : duration);
		}

		@Override
		public VideoProgressUpdate getAdProgress() {
			long duration = fastPlayPlayer.getDuration();
			if (!playingImaAd || duration == C.TIME_UNSET) {
				return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
			}
			return new VideoProgressUpdate(fastPlayPlayer.getCurrentPosition(), duration);
		}

		@Override
		public int getVolume() {
			return (int) (fastPlayPlayer.getVolume() * 100);
		}

		@Override
		public void addCallback(VideoAdPlayerCallback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(VideoAdPlayerCallback callback) {
			callbacks.remove(callback);
		}

		@Override
		public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
			currentAdMediaInfo = adMediaInfo;
			fastPlayPlayer.prepare(dataSourceProvider.createAdMediaSourceFactory()
					.createMediaSource(Uri.parse(adMediaInfo.getUrl())));
			for (VideoAdPlayerCallback callback : callbacks) {
				callback.onLoaded(adMediaInfo);
			}
		}

		@Override
		public void playAd(AdMediaInfo adMediaInfo) {
			playingImaAd = true;
			fastPlayPlayer.a(true);
			handleAdPlay(adMediaInfo);
			onAdPlaybackStarted();
			for (VideoAdPlayerCallback callback : callbacks) {
				callback.onPlay(adMediaInfo);
			}
		}

		@Override
		public void pauseAd(AdMediaInfo adMediaInfo) {
			fastPlayPlayer.a(false);
			for (VideoAdPlayerCallback callback : callbacks) {
				callback.onPause(adMediaInfo);
			}
		}

		@Override
		public void stopAd(AdMediaInfo adMediaInfo) {
			playingImaAd = false;
			fastPlayPlayer.stop();
			onAdPlaybackStopped();
		}

		@Override
		public void release() {
		}

		@Override
		public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
			handler.removeCallbacks(adRequestTimeout);
			if (!adRequestPending) {
				event.getAdsManager().destroy();
				return;
			}
			adRequestPending = false;
			adsManager = event.getAdsManager();
			adsManager.addAdEventListener(this);
			adsManager.addAdErrorListener(this);
			adsManager.init();
		}

		@Override
		public void onAdEvent(AdEvent adEvent) {
			if (adEvent.getType() == AdEvent.AdEventType.LOADED && adsManager != null) {
				adsManager.start();
			} else if (adEvent.getType() == AdEvent.AdEventType.COMPLETED) {
				currentAdIndex++;
			}
			handleAdEvent(adEvent);
		}

		@Override
		public void onAdError(AdErrorEvent adErrorEvent) {
			handler.removeCallbacks(adRequestTimeout);
			handleAdError(adErrorEvent);
		}
	}
}
