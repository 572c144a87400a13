/*
 * Plays client-side ads on a DVR HLS stream, placing mid-rolls at the ad-insertion DATERANGE tags
 * of the media playlist and treating pre-rolls and post-rolls separately. On each timeline change,
 * refreshAdPositions hands the DATERANGE entries to DVRAdPositionChecker, which keeps start/end
 * maps relative to the window start. On each progress tick, updateAdProgress runs task(), which
 * calls back fetchAd, playAd, onDisableAd, cancelAd or noAdAtPositionDiscontinuity; these drive
 * pendingAdInfo, currentAdInfo and the superclass ad request. IMA callbacks (handleAdPlay,
 * handleAdEvent, handleAdError) feed states back into the checker and seek past the ad range. init
 * must be given AdParams before any tracking starts, and release detaches the listeners and the
 * checker.
 */
package jp.melrovio.streaksplayer.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.a0;
import com.google.android.exoplayer2.b0;
import com.google.android.exoplayer2.source.ads.StreaksAdsMediaSource;
import com.google.android.exoplayer2.source.hls.g;
import com.google.android.exoplayer2.source.hls.playlist.e;
import com.google.android.exoplayer2.t;
import com.google.android.exoplayer2.util.a;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import jp.melrovio.streaksplayer.imaad.STRAdListener;
import jp.melrovio.streaksplayer.model.DateRangeParams;
import jp.melrovio.streaksplayer.model.STRAd;
import jp.melrovio.streaksplayer.model.STRCSAIAd;
import jp.melrovio.streaksplayer.monitor.MonitorEvents;
import jp.melrovio.streaksplayer.util.STRAdUtil;

/**
 * DVR 配信の DATERANGE から広告位置を判定して広告を再生するプレイヤー
 */
public class CompositeDVRVideoPlayer extends CompositeVideoPlayer {

	public static final String TAG = "CompositeDVRVideoPlayer";

	/**
	 * 現在広告の状態
	 */
	private final LoadingAdInfo currentAdInfo = new LoadingAdInfo();

	/**
	 * 取得待ちの広告
	 */
	private LoadingAdInfo pendingAdInfo;

	/**
	 * 再生済みとみなす広告位置の基準となるコンテンツ位置
	 */
	private long lastContentPositionMs = 0;
	/**
	 * Stays true until updateContentProgressAnchor copies the first content position into
	 * lastContentPositionMs; release sets it back so the next session records a new anchor.
	 */
	private boolean contentAnchorPending = true;


	/**
	 * プレイヤーリスナ
	 */
	private final t.b playerListener = new t.b() {
		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			// Starts an ad that fetchAd stored but did not start because the main player did not
			// meet its conditions at the time, once playWhenReady holds and the state is 3 or 4.
			if (playWhenReady && (playbackState == 3 || playbackState == 4)) {
				playPendingAd();
			}
		}

		@Override
		public void onPositionDiscontinuity(int reason) {
			// On a reason-1 discontinuity during content, the pause is recorded first so task()
			// can decide whether the new position holds an ad. If it holds none,
			// noAdAtPositionDiscontinuity undoes the pause; otherwise cancelStaleAd undoes it
			// after 4 s. The cast truncates seconds before scaling, so 12.7 s gives 12000 ms.
			if (reason == 1 && !adPlaying && contentPlayer.n() && componentListener != null) {
				recordPlaybackState();
				// コンテンツの進捗情報を取得
				VideoProgressUpdate progress = componentListener.getContentProgress();
				resetContentAnchor((long) progress.getCurrentTime() * 1000L);
			}
		}
	};

	/**
	 * FastPlayするためのリスナ
	 */
	private final t.b bufferingListener = new t.b() {
		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			if (playWhenReady) {
				if (playbackState == 1) {
					// Same pending-ad start for the fast-play player, but only on state 1.
					playPendingAd();
				}
			}
		}
	};

	/**
	 * メインプレイヤーを一時停止した時刻（ミリ秒）。-1 は未記録
	 */
	private long pendingSeekTimeMs = -1;

	/**
	 * 一時停止する前の playWhenReady
	 */
	private boolean playWhenReadyBeforeAd = false;

	/**
	 * Built only when AdParams has at least one ad. While it is null, position refresh, tracking
	 * and post-roll handling do nothing.
	 */
	private DVRAdPositionChecker adPositionChecker;
	/**
	 * Last ad reported to the monitor; its id goes into getAdLoadError's monitor report.
	 */
	private STRAd lastStrAd;
	/**
	 * Last start/end flag sent to strAdListener, used to suppress repeats.
	 */
	private STRAdListener.AdState lastAdState;
	private MonitorEvents monitorListener;



	/**
	 * 広告チェック用のコールバック
	 */
	private final DVRAdPositionChecker.Callback dvrAdCallback = new DVRAdPositionChecker.Callback() {

		@Override
		public void cancelAd(STRCSAIAd ad, long position) {
			// Sent when a seek leaves the range of a mid-roll still in progress; the current ad is
			// forgotten so the next fetch starts clean.
			currentAdInfo.clear();
			resetAd();
		}

		@Override
		public void fetchAd(STRCSAIAd adItem, long startPos, long endPos) {
			// The request is always kept as pending. A pre-roll starts now only if initial
			// playback was requested. Other types start now only while contentPlayer.n() holds or
			// a pause is already recorded; otherwise a player listener starts them later.
			pendingAdInfo = new LoadingAdInfo();
			pendingAdInfo.setup(adItem, startPos, endPos);
			if (adItem.getOffsetType() == 0) {
				if (!initialPlayWhenReady) return;
			} else if (!contentPlayer.n() && pendingSeekTimeMs == -1) {
				return;
			}
			playPendingAd();
		}

		@Override
		public void noAdAtPositionDiscontinuity() {
			// The jump landed where there is no ad, so the pause taken in onPositionDiscontinuity
			// is undone.
			cancelPendingAd();
		}

		@Override
		public void onDisableAd(STRCSAIAd adItem, long startPos, long endPos) {
			if (adPositionChecker != null) {
				// The position was already played: the checker marks the ad cancelled, content
				// skips to endPos (relative to the window start), and ad state is dropped.
				adPositionChecker.cancelAdPlayback(adItem);
			}

			// 広告の終了位置へシークする
			seekToAdPosition(endPos);

			currentAdInfo.clear();
			resetAd();
		}

		@Override
		public void playAd(STRCSAIAd adItem, long startPos, long endPos) {
			if (adItem == null) return;

			long seekTimeMs = pendingSeekTimeMs;

			// Acts only if the ad loaded through playPendingAd has the same start as the one the
			// checker now plays. For a pre-roll or post-roll both are -1 (setup with -1, -1), so
			// they match.
			if (currentAdInfo.startMs == startPos) {
				boolean   playWhenReady;
				if (adItem.getOffsetType() != 1) {// Pre/Post
					playWhenReady = true;
				} else if (seekTimeMs != -1) {// 一時停止前の状態に戻す
					playWhenReady = playWhenReadyBeforeAd;
				} else {
					playWhenReady = contentPlayer.n(); // mid-roll
				}

				setAdPlayWhenReady(true, playWhenReady);
			}
			// Cleared in every case so that cancelStaleAd does not hand playWhenReady back to
			// content while the ad runs.
			pendingSeekTimeMs = -1;
		}
	};

	public CompositeDVRVideoPlayer(
			Context context,
			View videoView,
			a0 player,
			com.google.android.exoplayer2.trackselection.c trackSelector,
			PlayerDataSourceProvider dataSourceProvider,
			a0 fastPlayPlayer,
			com.google.android.exoplayer2.trackselection.c fastPlayTrackSelector,
			STRAdListener strAdListener,
			MonitorEvents monitorEvents,
			ImaSdkSettings imaSdkSettings) {
		// Both listeners are registered here and removed in release. The initial
		// setAdPlayWhenReady(true, false) stays in effect until init or createAdPositionChecker
		// calls it with false.
		super(context, player, trackSelector, fastPlayPlayer, fastPlayTrackSelector, dataSourceProvider,
				videoView, strAdListener, imaSdkSettings);

		this.monitorListener = monitorEvents;
		player.a(playerListener);
		fastPlayPlayer.a(bufferingListener);
		adPlaying = false;
		setAdPlayWhenReady(true, false);
	}

	/**
	 * 現在の再生状態を記録し、メインプレイヤーを一時停止します
	 */
	private void recordPlaybackState() {

		// Nothing is recorded without a checker, since no task() pass would ever undo the pause.
		if (adPositionChecker == null) return;

		// 記録済みの場合は前回の状態を引き継ぐ
		boolean playWhenReady = pendingSeekTimeMs != -1 ? playWhenReadyBeforeAd : contentPlayer.getPlayWhenReady();

		// A System.nanoTime-based millisecond stamp is used, so the 4 s timeout in cancelStaleAd
		// does not follow changes to the wall clock.
		long seekTimeMs = System.nanoTime() / 1000 / 1000;
		pendingSeekTimeMs = seekTimeMs;
		playWhenReadyBeforeAd = playWhenReady;

		contentPlayer.a(false);
	}

	/**
	 * 広告の読み込みエラーを処理する
	 */
	private void handleAdLoadError(Exception error, String message) {
		// Only the first error is kept; with a message the a(error, message) factory is used,
		// otherwise b(error).
		if (adLoadException == null) {
			adLoadException = message == null
					? StreaksAdsMediaSource.AdLoadException.b(error)
					: StreaksAdsMediaSource.AdLoadException.a(error, message);
		}
		finishCurrentAd();
		// While an ad plays, content resumes past the ad range; otherwise only the pause taken for
		// it is undone.
		if (adPlaying) {
			onAdPlaybackEnded();
			setAdPlayWhenReady(false, true);
		} else {
			cancelPendingAd();
		}
	}

	/**
	 * 広告をリクエストします
	 */
	private void startAd(STRCSAIAd adItem) {

		if (adParams == null || adItem == null) return;

		super.requestAd(adItem.getOffsetType(), adItem.getSrc());
	}

	/**
	 * ウィンドウ開始位置からのミリ秒で指定した位置へメインプレイヤーをシークする
	 */
	private void seekToAdPosition(long position) {

		// The position is relative to the window start. Example: window start 60000 and
		// getDuration 180000 give duration 120000. Position 130000 goes to the default position;
		// 90000 seeks to 150000.
		long windowStart = getWindowStartPositionMs();
		long duration = contentPlayer.getDuration() - windowStart;

		// 現在位置より前の場合はシークしない
		long playerPosition = PlayerWrapper.getContentPeriodPositionMs(contentPlayer, timeline, period);
		// Never seeks backwards: a target behind the current period position is ignored.
		if (position < playerPosition) return;

		// 配信の終端以降の場合は最新位置を再生する
		if (duration <= position) {
			seekToDefaultPosition();
		} else {
			seekTo(windowStart + position);
		}
	}

	/**
	 * 広告状態が変化したときに通知します
	 */
	void notifyAdChanged(boolean start) {

		if (strAdListener == null) return;

		STRAdListener.AdState adState = new STRAdListener.AdState(start, -1, -1);
		// Skips the call when the new state equals the last one sent.
		if (adState.equals(lastAdState)) return;

		lastAdState = adState;
		strAdListener.onAdChanged(start, -1, -1);
	}

	/**
	 * 位置が5秒以上変化した場合は基準位置をリセットします
	 */
	private void resetContentAnchor(long position) {

		// Example: anchor 30000 and new position 36000 differ by 6000, so the anchor becomes 0 and
		// updateAdPositions stops marking earlier ads as played. A negative position, or an anchor
		// that is already 0, leaves it as it is.
		if (0 < lastContentPositionMs && 0 <= position && 5000 < Math.abs(position - lastContentPositionMs)) {
			lastContentPositionMs = 0;
		}
	}

	/**
	 * 終了した広告がポストロールの場合に後処理を行う
	 */
	private void maybePlayPostRoll() {

		if (adParams != null && adParams.postRollEnabled && currentAdInfo.isPostRoll()) {
			playPostRoll();
		}
	}

	/**
	 * 広告チェック用のインスタンスを生成＆準備
	 */
	private void createAdPositionChecker() {

		// With no ads there is nothing to track; a checker that already exists is kept as it is.
		if (adParams == null || adParams.ads == null || adParams.ads.isEmpty()) return;

		// すでに作成済みの場合は作成しない
		if (adPositionChecker == null) {
			List<STRCSAIAd> dvrAdList = new ArrayList<>();
			for (STRCSAIAd ad : adParams.ads) {
				if (ad == null) continue;
				// プリロールを除外する設定の場合は対象外
				if (ad.getOffsetType() == 0 && adParams.skipPreRoll) continue;
				dvrAdList.add(ad);
			}

			// When several ads share an offset type, the checker keeps the last one of each type.
			adPositionChecker = new DVRAdPositionChecker(dvrAdList);
			adPositionChecker.setCallback(dvrAdCallback);
			adPositionChecker.setPrefetchMs(adParams.prefetchMs);
			adPositionChecker.setIgnoreLiveEdgeCue(adParams.ignoreLiveEdgeCue);

			boolean hasPreRoll = false;
			int adCount = dvrAdList.size();
			for (int i = 0; i < adCount; i++) {
				STRCSAIAd ad = dvrAdList.get(i);
				if (ad.getOffsetType() == 0) {
					hasPreRoll = true;
					break;
				}
			}
			// Without a pre-roll, content starts at once with the caller's playWhenReady; with
			// one, it waits for the pre-roll to end.
			if (!hasPreRoll) {
				// プリロールがない場合はコンテンツを再生する
				setAdPlayWhenReady(false, initialPlayWhenReady);
			}
		}
	}

	/**
	 * ウィンドウ開始位置（ミリ秒）
	 */
	private long getWindowStartPositionMs() {
		long start = 0;
		// Returns 0 when the timeline is null or c() is true; otherwise the e() value of period 0.
		if (timeline != null && !timeline.c()) {
			start = timeline.a(0, period).e();
		}
		return start;
	}

	/**
	 * 取得待ちの広告を現在の広告にして再生を開始します
	 */
	private void playPendingAd() {
		// 取得する広告がない
		if (pendingAdInfo == null) return;

		// 別の広告に切り替わる場合はリセット
		if (currentAdInfo.startMs != pendingAdInfo.startMs) {
			// A different start means a different ad, so superclass ad state is reset. The same
			// start (the same mid-roll fetched again) keeps it.
			currentAdInfo.clear();
			resetAd();
		}
		currentAdInfo.setup(pendingAdInfo.ad, pendingAdInfo.startMs, pendingAdInfo.endMs);
		pendingAdInfo = null;

		// When getAdOffsetMs returns false, the ad is ended and content resumes without a request.
		if (!getAdOffsetMs(currentAdInfo.startMs)) {
			finishCurrentAd();
			setAdPlayWhenReady(false, true);
			return;
		}

		// 記録されていない場合は、現在の状態を記録し、メインプレイヤーを一時停止します
		if (pendingSeekTimeMs == -1 && contentPlayer.n()) {
			// プリロール、または現在位置より前の広告の場合はすぐに停止する
			boolean pauseInstantly = true;
			if (!currentAdInfo.isPreRoll()) {
				// A future mid-roll keeps content running while it prefetches; playAd later hands
				// over. Example: an ad at 90000 with the player at 85000 is not paused, but at
				// 92000 it is. With no timeline there is no pause.
				if (timeline == null || currentAdInfo.startMs >= PlayerWrapper.getContentPeriodPositionMs(contentPlayer, timeline, period)) {
					pauseInstantly = false;
				}
			}
			if (pauseInstantly) {
				recordPlaybackState();
			}
		}

		startAd(currentAdInfo.ad);
	}

	/**
	 * 広告の終了位置へ一度だけシークする
	 */
	private void onAdPlaybackEnded() {

		// Pre-rolls and post-rolls have endMs -1 and never seek. seekedToEnd keeps an error and
		// ALL_ADS_COMPLETED from both seeking for the same ad.
		if (currentAdInfo.endMs < 0 || currentAdInfo.seekedToEnd) return;

		long seekPosition = currentAdInfo.endMs;
		currentAdInfo.seekedToEnd = true;
		seekToAdPosition(seekPosition);
	}

	/**
	 * monitor SDK への広告終了イベント通知
	 */
	private void notifyMonitorAdEnded() {
		if (monitorListener != null && currentAdInfo.ad != null) {
			// The ad's time offset identifies the break to the monitor.
			monitorListener.onAdEnded(currentAdInfo.ad.getTimeOffset());
		}
	}

	/**
	 * monitor SDKへの広告開始イベント通知
	 */
	private void notifyMonitorAdStarted() {
		if (monitorListener != null && currentAdInfo.ad != null) {
			monitorListener.onAdStarted(currentAdInfo.ad.getTimeOffset());
		}
	}

	/**
	 * The roll comes from currentAdInfo, and anything that is neither pre- nor mid-roll, including
	 * no ad, is reported as POST_ROLL. The built ad is kept in lastStrAd.
	 */
	private void notifyMonitorAdLoaded() {

		if (monitorListener == null || adsManager == null) return;

		STRAd.STRAdRoll roll;
		if (currentAdInfo.isPreRoll()) {
			roll = STRAd.STRAdRoll.PRE_ROLL;
		} else if (currentAdInfo.isMidRoll()) {
			roll = STRAd.STRAdRoll.MID_ROLL;
		} else {
			roll = STRAd.STRAdRoll.POST_ROLL;
		}
		lastStrAd = STRAdUtil.createSTRAdFromImaAd(adsManager.getCurrentAd(), roll);
		if (lastStrAd == null) return;

		monitorListener.onAdLoaded(lastStrAd);
	}

	/**
	 * Same roll choice as notifyMonitorAdLoaded; sent for LOG and SKIPPED events.
	 */
	private void notifyMonitorAdFailed() {

		if (monitorListener == null || adsManager == null) return;

		STRAd.STRAdRoll roll;
		if (currentAdInfo.isPreRoll()) {
			roll = STRAd.STRAdRoll.PRE_ROLL;
		} else if (currentAdInfo.isMidRoll()) {
			roll = STRAd.STRAdRoll.MID_ROLL;
		} else {
			roll = STRAd.STRAdRoll.POST_ROLL;
		}
		lastStrAd = STRAdUtil.createSTRAdFromImaAd(adsManager.getCurrentAd(), roll);
		if (lastStrAd == null) return;

		monitorListener.onAdFailed(lastStrAd);
	}

	/**
	 * 広告チェック用インスタンス：広告の再生を終了する
	 */
	private void finishCurrentAd() {

		if (adPositionChecker != null) {
			// prepareAd marks a mid-roll's start as played. An ad still being fetched moves to
			// state 3 so that it is disabled rather than played.
			adPositionChecker.prepareAd(currentAdInfo.ad);
		}
		maybePlayPostRoll();
	}

	/**
	 * 最初のコンテンツ位置を基準位置として記録する
	 */
	private void updateContentProgressAnchor() {
		// Skipped when playPastAds is set, so no earlier ad is marked played. Otherwise only the
		// first call after construction or release records.
		if (adParams == null || adParams.playPastAds) return;
		if (contentAnchorPending && componentListener != null) {
			contentAnchorPending = false;
			VideoProgressUpdate progress = componentListener.getContentProgress();
			lastContentPositionMs = (long) progress.getCurrentTime() * 1000L;
		}
	}

	/**
	 * 一時停止を解除して元の playWhenReady に戻します
	 */
	private void cancelPendingAd() {
		// Does nothing unless a pause was recorded; the stored playWhenReady is passed back to
		// contentPlayer.a.
		if (pendingSeekTimeMs == -1) return;
		pendingSeekTimeMs = -1;
		contentPlayer.a(playWhenReadyBeforeAd);
	}

	/**
	 * 一時停止から4秒以上経過した場合に元の playWhenReady に戻します
	 */
	private void cancelStaleAd() {
		if (pendingSeekTimeMs == -1) return;
		long currentTimeMs = System.nanoTime() / 1000 / 1000;
		long elapsed = currentTimeMs - pendingSeekTimeMs;
		// Example: paused at stamp 10000; at 13500 it is 3500 short and returns, at 14200 content
		// gets its playWhenReady back.
		if (elapsed < 4000) return; // タイムアウトしていない、何もしない
		pendingSeekTimeMs = -1;
		contentPlayer.a(playWhenReadyBeforeAd);
	}

	/**
	 * プレイリストの DATERANGE から広告位置を更新する
	 */
	private void refreshAdPositions() {
		// Needs a non-empty timeline and a checker. The window's d field is cast to the HLS
		// manifest type g.
		if (timeline == null || timeline.c() || adPositionChecker == null) return;

		timeline.a(contentPlayer.i(), window);
		timeline.a(contentPlayer.s(), period);

		contentPlayer.getCurrentPosition();
		long windowStart = getWindowStartPositionMs();
		List<e.a> adList = new ArrayList<>();

		g hlsManifest = (g) window.d;
		e hlsMediaPlaylist = hlsManifest.b;
		List<e.a> mediaAdList = hlsMediaPlaylist.o;
		int adCount = mediaAdList.size();

		for (int index = 0; index < adCount; index++) {
			e.a mediaAd = mediaAdList.get(index);
			DateRangeParams dateRange = mediaAd.n;
			// Entries without a DateRangeParams or with an empty id are skipped.
			if (dateRange == null || TextUtils.isEmpty(dateRange.id)) {
				continue;
			}
			// 広告挿入の DATERANGE のみ対象
			if (dateRange.isAdInsertion()) {
				adList.add(mediaAd);
			}
		}

		// The playlist's l value goes in as the isLive argument and the content anchor as
		// latestEndPosMs.
		adPositionChecker.updateAdPositions(adList, windowStart, hlsMediaPlaylist.l, lastContentPositionMs);
	}

	@Override
	long getWindowPositionMs(b0 timeline) {
		// Returns -1 without a timeline; otherwise the window's m value converted by e.b, minus
		// the window start.
		long position = -1;

		if (timeline != null && !timeline.c()) {
			long rawPosition = timeline.a(contentPlayer.i(), window).m;
			position = com.google.android.exoplayer2.e.b(rawPosition);
			position -= getWindowStartPositionMs();
		}
		return position;
	}

	/**
	 * 広告エラーの処理
	 */
	@Override
	void handleAdError(AdErrorEvent e) {
		AdError error = e.getError();
		AdError.AdErrorCode code = error.getErrorCode();
		// Empty VAST, media timeout and request failure produce messages carrying the ad's
		// position; asset mismatch and unknown errors use the bare error.
		if (code == AdError.AdErrorCode.VAST_EMPTY_RESPONSE) {
			String offsetInfo = currentAdInfo.getOffsetInfo();
			String msg = "VASTが空で取得できませんでした。" + offsetInfo;
			handleAdLoadError(error, msg);

		} else if (code == AdError.AdErrorCode.VAST_MEDIA_LOAD_TIMEOUT) {
			String offsetInfo = currentAdInfo.getOffsetInfo();
			String msg = "VAST取得にタイムアウトしました。" + offsetInfo;
			handleAdLoadError(error, msg);

		} else if (code == AdError.AdErrorCode.VAST_LINEAR_ASSET_MISMATCH || code == AdError.AdErrorCode.UNKNOWN_ERROR) {
			handleAdLoadError(error, null);

		} else if (code == AdError.AdErrorCode.FAILED_TO_REQUEST_ADS) {
			String offsetInfo = currentAdInfo.getOffsetInfo();
			String msg = "広告リクエストに失敗しました。" + offsetInfo;
			handleAdLoadError(error, msg);

		} else {
			// Other codes only end the current ad in the checker; content playback is not changed
			// here.
			Objects.toString(error.getErrorCode());
			finishCurrentAd();
		}

		// Makes sure an exception exists even on the branch that skipped handleAdLoadError, then
		// getAdLoadError reports it to the monitor.
		if (adLoadException == null) {
			adLoadException = StreaksAdsMediaSource.AdLoadException.b(error);
		}
		getAdLoadError();
	}

	/**
	 * 広告イベント制御
	 */
	@Override
	void handleAdEvent(AdEvent e) {
		switch (e.getType()) {
			case AD_BREAK_FETCH_ERROR:
				String offsetInfo = currentAdInfo.getOffsetInfo();
				String message = "AdBreakの取得に失敗しました。" + offsetInfo;

				// The error goes through the shared load-error path; the stored exception is then
				// passed to strAdListener.
				handleAdLoadError(new RuntimeException(message), offsetInfo);
				if (adLoadException != null && strAdListener != null) {
					strAdListener.onAdError(adLoadException);
				}
				break;

			case STARTED:
				// adPlaybackCounter is a superclass field, reset at the start of each ad.
				adPlaybackCounter = 0;
				notifyMonitorAdStarted();
				break;

			case AD_BREAK_READY:
				break;

			case LOG:
			case SKIPPED:
				notifyMonitorAdFailed();
				break;

			case LOADED:
			case CONTENT_PAUSE_REQUESTED:
				notifyMonitorAdLoaded();
				break;

			case COMPLETED:
				// Marking state 5 lets the next task() pass drop this position and look up the
				// next one.
				maybePlayPostRoll();
				if (adPositionChecker != null) {
					adPositionChecker.cancelAdPlayback(currentAdInfo.ad);
				}
				break;

			case ALL_ADS_COMPLETED:
				// 広告の終了位置へシークしてコンテンツに戻る
				onAdPlaybackEnded();
				setAdPlayWhenReady(false, true);
				notifyMonitorAdEnded();
				break;

			default:
				break;
		}
	}

	@Override
	void handleAdPlay(AdMediaInfo adMediaInfo) {
		// Only the first play callback of an ad moves the checker to state 2; setup and clear
		// reset the flag for the next ad.
		if (!currentAdInfo.started) {
			currentAdInfo.started = true;
			if (adPositionChecker != null) {
				adPositionChecker.markAdStarted(currentAdInfo.ad);
			}
		}
	}

	@Override
	void handleTimelineChanged(b0 timeline, int reason) {
		super.handleTimelineChanged(timeline, reason);
		// The anchor is taken before positions are refreshed, so the first refresh can already
		// mark ads before it as played.
		updateContentProgressAnchor();
		refreshAdPositions();
	}

	/**
	 * 広告再生中かどうかの通知
	 */
	@Override
	void handleAdChanged(boolean isAdPlaying) {
		notifyAdChanged(isAdPlaying);
	}

	@Override
	public Pair<long[], boolean[]> getAdPlayingStatus() {
		return null;
	}

	@Override
	public long[][] getAdPositions() {
		// Returns null without a checker. Rows hold absolute start, end and planned duration in
		// ms.
		if (adPositionChecker == null) return null;
		return adPositionChecker.getAdPositions();
	}

	@Override
	public long getContentPosition() {
		// Returns -1 while the player's timeline is null or c() is true.
		long result = -1;
		b0 timeline = contentPlayer.e();
		if (timeline != null && !timeline.c()) {
			result = PlayerWrapper.getContentPeriodPositionMs(contentPlayer, timeline, period);
		}
		return result;
	}

	/**
	 * 広告の準備を行う
	 * @param params       広告パラメータ
	 * @param playWhenReady 広告がない場合の playWhenReady
	 */
	public void init(AdParams params, boolean playWhenReady) {
		if (params == null) {
			setAdPlayWhenReady(false, playWhenReady);
			return;
		}

		// initialPlayWhenReady must be set before createAdPositionChecker reads it.
		initialPlayWhenReady = playWhenReady;
		adParams = params;

		boolean hasAd = params.ads != null && !params.ads.isEmpty();
		if (!hasAd) {
			setAdPlayWhenReady(false, playWhenReady);
			return;
		}

		prepareAdsLoader();

		// A second init reuses the checker: ad state and positions are cleared, then rebuilt from
		// the current timeline.
		if (adPositionChecker != null) {
			resetAd();
			adPositionChecker.reset();
			refreshAdPositions();
		} else {
			createAdPositionChecker();
		}

		if (adPositionChecker != null) {
			startAdTracking();
		}
	}

	@Override
	public boolean isContentComplete(b0 timeline, b0.b window) {
		// Decided from contentPlayer.f() alone.
		return contentPlayer.f() == 4;
	}

	@Override
	public int isPostRollFinished() {
		// -1 without a checker. Otherwise -1 means no post-roll, 1 not finished, 2 completed, 3
		// ended or cancelled.
		if (adPositionChecker == null) return -1; // N/A
		return adPositionChecker.getAdFinishStatus()[2];
	}

	@Override
	public void release() {
		super.release();
		contentPlayer.b(playerListener);
		fastPlayPlayer.b(bufferingListener);
		if (adPositionChecker != null) {
			// The callback is removed first, so any later task() returns at once.
			adPositionChecker.removeCallback();
			adPositionChecker.reset();
			adPositionChecker = null;
		}
		currentAdInfo.clear();
		// The anchor is re-armed for the next session.
		contentAnchorPending = true;
		monitorListener = null;
	}

	@Override
	StreaksAdsMediaSource.AdLoadException getAdLoadError() {
		StreaksAdsMediaSource.AdLoadException error = super.getAdLoadError();
		if (error == null) return null;

		if (monitorListener != null) {
			String timeOffset = currentAdInfo.ad == null ? null : currentAdInfo.ad.getTimeOffset();
			// The monitor gets the message, the current ad's time offset and the id of the last
			// reported ad, each possibly null.
			monitorListener.onAdError(error.getMessage(), timeOffset, lastStrAd == null ? null : lastStrAd.getAdId());
		}

		return error;
	}

	@Override
	void execPostRoll() {
		if (adPositionChecker != null) {
			// The checker decides whether to fetch or play the post-roll.
			adPositionChecker.execPostRoll();
		}
	}

	/**
	 * 再生位置に応じた広告位置のチェック
	 */
	@Override
	void updateAdProgress() {
		if (componentListener == null) return;

		VideoProgressUpdate progress = componentListener.getContentProgress();

		if (adPositionChecker != null) {
			// Seconds become ms with the fraction truncated. The content duration is passed as
			// liveEdgeMs.
			adPositionChecker.task((long) progress.getCurrentTime() * 1000L, (long) progress.getDuration() * 1000L);
		}

		// Runs on every tick, with or without a checker, so a recorded pause ends within about 4
		// s.
		cancelStaleAd();
	}

	/**
	 * 広告の位置を判定する
	 */
	private static class DVRAdPositionChecker {

		public static final String TAG = "DVRAdPositionChecker";
		/**
		 * Static, so one lock is shared by all instances. It guards the position maps and
		 * playedPositions.
		 */
		private static final Object lock = new Object();

		private STRCSAIAd preRollAd;
		private STRCSAIAd midRollAd;
		private STRCSAIAd postRollAd;

		/** 処理待ちの広告のオフセット種別（-2 は処理待ちなし） */
		private int pendingAction = -2;

		/** プリ・ミッド・ポストロールそれぞれの状態 */
		private final int[] adStates = new int[3];

		/** 広告開始位置ごとの DATERANGE と終了位置 */
		private final TreeMap<Long, e.a> adsByPosition = new TreeMap<>();
		/**
		 * End positions relative to the window start, keyed by the same start as adsByPosition.
		 */
		private final TreeMap<Long, Long> adEndByPosition = new TreeMap<>();
		/**
		 * Absolute [start, end, planned] rows; rows for skipped records stay null.
		 */
		private long[][] adPositions = null;

		/** 再生済みとみなす広告開始位置 */
		private final Set<Long> playedPositions = new HashSet<>();

		/** 前回の再生位置 */
		private long lastContentMs = -1;

		/** 次のミッドロールの位置 */
		private NextAdPosition nextPosition;

		/** 広告を事前に取得する時間 */
		private long prefetchMs = 4000;

		/** ライブエッジより後ろの広告では事前取得しない */
		private boolean ignoreLiveEdgeCue;
		/** 最初の位置更新前かどうか */
		private boolean firstPass = true;

		/** リスナー */
		private Callback callback;

		/**
		 * Offset type 0 is a pre-roll, -1 a post-roll, and any other value a mid-roll.
		 */
		public DVRAdPositionChecker(List<STRCSAIAd> adItems) {
			if (adItems == null || adItems.isEmpty()) return;
			STRCSAIAd adItem;
			int adCount = adItems.size();
			for (int i = 0; i < adCount; i++) {
				adItem = adItems.get(i);
				if (adItem.getOffsetType() == 0) {
					this.preRollAd = adItem;
				} else if (adItem.getOffsetType() == -1) {
					this.postRollAd = adItem;
				} else {
					this.midRollAd = adItem;
				}
			}
		}

		/**
		 * DATERANGE の計画期間を取得する（msec）
		 */
		private long getPlannedDurationMs(e.a mediaAd) {
			if (mediaAd == null || mediaAd.n == null || mediaAd.n.plannedDuration == null) return -1;
			// The cast binds before the multiply, so the fraction is cut off before scaling:
			// "29.97" gives 29000, not 29970. A missing or non-numeric plannedDuration gives -1.
			try {
				return (long) Double.parseDouble(mediaAd.n.plannedDuration) * 1000L;
			} catch (NumberFormatException ex) {
				return -1;
			}
		}

		/**
		 * 指定位置以降で最初の広告位置を取得します
		 */
		private NextAdPosition findNextPosition(float position) {
			// The keys are ascending, so the first key not below position is the nearest upcoming
			// ad. Example: with keys 30000 and 90000 and position 45000, the result is 90000. If
			// none matches, -1 values make the result invalid.
			long startTimeUs = -1;
			long endTimeUs = -1;
			e.a mediaAd = null;

			synchronized(lock) {
				Set<Long> posSet = adsByPosition.keySet();
				for (long pos : posSet) {
					if (pos < position) continue;
					startTimeUs = pos;
					mediaAd = adsByPosition.get(pos);
					endTimeUs = adEndByPosition.get(pos);
					break;
				}
			}

			NextAdPosition result = new NextAdPosition(startTimeUs, endTimeUs, mediaAd);
			if (playedPositions.contains(startTimeUs)) {
				result.played = true;
			}

			return result;
		}

		/**
		 * 移動前後の位置から対象となる広告位置を取得します（該当するものが複数ある場合は最後のもの）
		 */
		private NextAdPosition findPositionInRange(float start, float stop) {
			long startTimeUs = -1;
			long endTimeUs = -1;
			e.a mediaAd = null;

			// lastContentMs is -1 before the first pass, which forces the backward rule.
			boolean rangeReplay = 0 <= start && start < stop;// 前方への移動

			synchronized (lock) {
				Set<Long> posSet = adsByPosition.keySet();
				for (long pos : posSet) {
					if (rangeReplay && pos < start) continue;
					if (stop < pos) break;
					else {
						long endPos = adEndByPosition.get(pos);
						// Going forward from 10000 to 100000, with ads 30000-60000 and
						// 90000-120000, both match: the first lies wholly inside the jump, the
						// second holds 100000 with more than 2 s left. The last one, 90000, wins.
						// An ad ending at 101000 would not match.
						if ((rangeReplay && start < pos && endPos < stop)// 移動範囲内の広告
								|| (pos <= stop && stop + 2000 < endPos)// 移動先を含む広告（2秒の猶予）
						) {
							startTimeUs = pos;
							mediaAd = adsByPosition.get(pos);
							endTimeUs = endPos;
						}
					}
				}
			}

			NextAdPosition result = new NextAdPosition(startTimeUs, endTimeUs, mediaAd);
			if (playedPositions.contains(startTimeUs)) {
				result.played = true;
			}

			return result;
		}

		/**
		 * ミッドロールの取得を要求する
		 */
		private void fetchMidRollAd() {
			// The mid-roll moves to state 1 and takes the SCTE-35 value of the next position
			// before the fetch.
			adStates[1] = 1;
			applyScte35(midRollAd);
			notifyFetchAd(midRollAd, getNextPositionStart(), getNextPositionEnd());
		}

		/**
		 * 取得済みの広告の再生または無効化を通知する
		 */
		private void dispatchAdAction(int index, STRCSAIAd adItem, long startPos, long endPos) {
			// States 2 and 3 finish as 4. State 1 is still fetching and is left for a later pass.
			if (adStates[index] == 2) {
				notifyPlayAd(adItem, startPos, endPos);
				adStates[index] = 4;
			} else if (adStates[index] == 3) {
				notifyDisableAd(adItem, startPos, endPos);
				adStates[index] = 4;
			}
		}

		/**
		 * 広告の状態を設定する
		 *
		 * @param s       広告データ
		 * @param state  1 ：取得中
		 *   2 ：再生開始
		 *   3 ：無効化待ち
		 *   4 ：完了
		 *   5 ：終了・キャンセル
		 */
		private void setAdState(STRCSAIAd s, int state) {
			// Unknown offset types are ignored.
			if (s == null) return;
			switch (s.getOffsetType()) {
				case 0:
					adStates[0] = state;
					break;
				case 1:
					adStates[1] = state;
					break;
				case -1:
					adStates[2] = state;
					break;
			}
		}

		private void notifyCancel(STRCSAIAd ad, long endPos) {
			if (ad == null) return;
			callback.cancelAd(ad, endPos);
		}

		private void notifyDisableAd(STRCSAIAd ad, long startPos, long endPos) {
			if (ad == null) return;
			callback.onDisableAd(ad, startPos, endPos);
		}

		/**
		 * 次の広告位置の終了位置を過ぎたかどうか
		 */
		private boolean isPositionPassed(long dvrEdgeMs) {
			// Example: with an end of 60000, a position of 60300 counts as passed, but 60200 does
			// not.
			return nextPosition != null && nextPosition.isValid() && nextPosition.endMs + 250 < dvrEdgeMs;
		}

		/**
		 * 広告が処理中（取得中・再生開始・無効化待ち）かどうか
		 */
		private boolean isAdActive(STRCSAIAd ad) {
			if (ad == null) return false;

			int state = -1;
			switch (ad.getOffsetType()) {
				case 0:
					state = adStates[0];
					break;
				case 1:
					state = adStates[1];
					break;
				case -1:
					state = adStates[2];
					break;
				default:
					return false;
			}
			// States 1 to 3 count as active; 0, 4 and 5 do not.
			return state == 1 || state == 2 || state == 3;
		}

		/**
		 * 指定した位置が広告の開始位置と終了位置の間にあるかどうかを確認します。
		 */
		private boolean isInside(NextAdPosition pos, float dvrEdgeMs) {
			// The start is inclusive and the end exclusive.
			return pos != null && pos.isValid() && pos.startMs <= dvrEdgeMs && dvrEdgeMs < pos.endMs;
		}

		private long getNextPositionEnd() {
			return nextPosition != null && nextPosition.isValid() ? nextPosition.endMs : -1;
		}

		private void notifyFetchAd(STRCSAIAd s, long startPos, long endPos) {
			if (s == null) return;
			callback.fetchAd(s, startPos, endPos);
		}

		/**
		 * 指定位置が次の広告位置に達しているかどうか
		 */
		private boolean isAtPosition(long startPos) {
			boolean isPositionOrNull = false;
			if (nextPosition != null && nextPosition.isValid()) {
				// Example: with an ad at 90000-120000, 89800 is close enough to count, 89700 is
				// not, and 125000 counts because it lies past the end.
				if (nextPosition.startMs <= startPos && startPos < nextPosition.endMs) {
					return true; // 範囲内
				} else if (nextPosition.endMs <= startPos) {// 終了位置以降
					return true;
				} else if (Math.abs(nextPosition.startMs - startPos) < 250L) {// 開始位置との誤差が250msec未満
					return true;
				}
			}
			return isPositionOrNull;
		}

		private long getNextPositionStart() {
			return nextPosition != null && nextPosition.isValid() ? nextPosition.startMs : -1;
		}

		private void notifyPlayAd(STRCSAIAd ad, long startPos, long endPos) {
			if (ad == null) return;
			callback.playAd(ad, startPos, endPos);
		}

		private void notifyNoAdAtDiscontinuity() {
			if (callback != null) {
				callback.noAdAtPositionDiscontinuity();
			}
		}

		/**
		 * 次の広告位置の SCTE35-OUT を広告に設定する
		 */
		private void applyScte35(STRCSAIAd ad) {
			if (ad == null) return;
			// Cleared to null when there is no valid next position or its SCTE35-OUT is empty.
			ad.setScte35((nextPosition != null && nextPosition.isValid() && !TextUtils.isEmpty(nextPosition.mediaAd.n.scte35Out))
					? nextPosition.mediaAd.n.scte35Out : null);
		}

		/**
		 * 広告の終了を記録する（取得中の場合は無効化待ちにする）
		 */
		void prepareAd(STRCSAIAd adItem) {
			if (adItem == null) return;

			int state = -1;

			switch (adItem.getOffsetType()) {

				case 0: // pre
					state = adStates[0];
					break;

				case 1: { // mid
					// 開始位置を再生済みに記録する
					if (nextPosition != null && 0 < nextPosition.startMs) {
						synchronized (lock) {
							long position = nextPosition.startMs;
							playedPositions.add(position);
							nextPosition.played = true;
						}
					}
					state = adStates[1];
					break;
				}
				case -1: // post
					state = adStates[2];
					break;
			}

			// An ad still fetching becomes 3, so dispatchAdAction disables it. Anything else
			// becomes 5, and the pending action is cleared.
			if (state == 1) {
				setAdState(adItem, 3);
			} else {
				setAdState(adItem, 5);
				pendingAction = -2;
			}
		}

		/**
		 * 広告の再生をキャンセルしました
		 */
		void cancelAdPlayback(STRCSAIAd adItem) {
			// State 5 plus a cleared pending action let the next task() pass move on.
			setAdState(adItem, 5);
			pendingAction = -2;
		}

		/**
		 * 広告の再生開始を記録する
		 */
		void markAdStarted(STRCSAIAd adItem) {
			// State 2 lets dispatchAdAction or the prefetch branch in task() issue playAd.
			setAdState(adItem, 2);
		}

		/**
		 * ポストロールを取得、または取得済みなら再生する
		 */
		public void execPostRoll() {
			if (postRollAd == null) return;


			// States 0 and 5 start a fetch, so a cancelled post-roll can be fetched again. State 2
			// plays it at once and marks it 4. Other states do nothing.
			switch (adStates[2]) {
				case 0: {
					pendingAction = postRollAd.getOffsetType();
					adStates[2] = 1; // fetching
					notifyFetchAd(postRollAd, -1, -1);
					break;
				}
				case 5: {
					pendingAction = postRollAd.getOffsetType();
					adStates[2] = 1; // fetching
					notifyFetchAd(postRollAd, -1, -1);
					break;
				}
				case 2: {
					adStates[2] = 4; // playComplete
					notifyPlayAd(postRollAd, -1, -1);
					break;
				}
			}
		}

		/**
		 * 各広告の終了状態（-1:広告なし、1:未完了、2:完了、3:終了・キャンセル）
		 */
		public int[] getAdFinishStatus() {
			int[] status = new int[3];

			if (preRollAd == null) {
				status[0] = -1; // N/A
			} else {
				// Example: state 4 maps to 2, state 5 to 3, and any other state to 1.
				status[0] = adStates[0] == 4 ? 2 : (adStates[0] == 5 ? 3 : 1);
			}

			if (midRollAd == null) {
				status[1] = -1; // N/A
			} else {
				status[1] = adStates[1] == 4 ? 2 : (adStates[1] == 5 ? 3 : 1);
			}

			if (postRollAd == null) {
				status[2] = -1; // N/A
			} else {
				status[2] = adStates[2] == 4 ? 2 : (adStates[2] == 5 ? 3 : 1);
			}
			return status;
		}

		/**
		 * 広告位置情報を取得する
		 * @return [開始位置, 終了位置, 計画期間] の配列
		 */
		public long[][] getAdPositions() {
			// Returns an empty array before the first update, so callers never get null from here.
			return adPositions != null ? adPositions : new long[0][];
		}

		public void removeCallback() {
			callback = null;
		}

		/**
		 * 広告位置の情報をリセットする
		 */
		public void reset() {
			pendingAction = -2;
			nextPosition = null;

			// Only the mid-roll state returns to 0; pre-roll and post-roll states carry over, so a
			// finished pre-roll is not fetched again.
			adStates[1] = 0;
			synchronized(lock) {
				adsByPosition.clear();
				playedPositions.clear();
				adEndByPosition.clear();
			}
			adPositions = null;
			firstPass = true;
		}

		public void setCallback(Callback callback) {
			this.callback = callback;
		}

		public void setIgnoreLiveEdgeCue(boolean ignoreLiveEdgeCue) {
			this.ignoreLiveEdgeCue = ignoreLiveEdgeCue;
		}

		public void setPrefetchMs(long prefetchMs) {
		}

		/**
		 * 再生位置ごとに広告の取得・再生を判定する
		 */
		public void task(long dvrEdgeMs, long liveEdgeMs) {

			// Inert once removeCallback has run.
			if (callback == null) return;

			boolean adItemsUpdated = false;

			// 1秒を超えて位置が変わった場合は広告位置を探し直す
			if (0 < dvrEdgeMs && 1000 < Math.abs(lastContentMs - dvrEdgeMs)) {
				if (isAdActive(preRollAd)) {
					// During a pre-roll only the target position is updated; states are left
					// alone.
					nextPosition = findPositionInRange(lastContentMs, dvrEdgeMs);
				} else if (isAdActive(midRollAd) && nextPosition != null && nextPosition.isValid()) {
					// 処理中のミッドロールの範囲内なら何もしない
					if (!isInside(nextPosition, dvrEdgeMs)) {
						notifyCancel(midRollAd, getNextPositionStart());
						adStates[1] = 0;
						adStates[2] = 0;
						pendingAction = -2;
						if (!firstPass) {
							synchronized (lock) {
								playedPositions.clear();
							}
						}
						nextPosition = findPositionInRange(lastContentMs, dvrEdgeMs);
						firstPass = false;
					}
				} else {
					adStates[1] = 0;
					adStates[2] = 0;
					pendingAction = -2;
					if (!firstPass) {
						synchronized (lock) {
							playedPositions.clear();
						}
					}
					nextPosition = findPositionInRange(lastContentMs, dvrEdgeMs);
					firstPass = false;
				}
				adItemsUpdated = true;
			}
			// Updated on every call, so the next jump is measured from here.
			lastContentMs = dvrEdgeMs;

			if (pendingAction == -2) {
				// プリロール
				if (adStates[0] == 0 && preRollAd != null) {
					pendingAction = preRollAd.getOffsetType();
					adStates[0] = 1; // fetching
					notifyFetchAd(preRollAd, -1, -1);
					return;
				}

				// ミッドロール
				if (midRollAd != null && 0 < liveEdgeMs) {
					// 位置が変わった直後
					if (adItemsUpdated && nextPosition.isValid() && adStates[1] == 0) {
						// Right after a jump onto an ad: one already played is disabled, which
						// makes the owner seek past it. Otherwise it is fetched with pendingAction
						// set, so a later pass dispatches it.
						if (nextPosition.played) {
							notifyDisableAd(midRollAd, getNextPositionStart(), getNextPositionEnd());
							adStates[1] = 4; // playCompleted
						} else {
							pendingAction = midRollAd.getOffsetType();
							fetchMidRollAd();
						}
						return;
					}
					// A finished or cancelled mid-roll is forgotten, and the next ad is looked up
					// from the current position.
					if (adStates[1] == 5) {
						nextPosition = null;
						adStates[1] = 0;
					}
					if (nextPosition == null || !nextPosition.isValid()) {
						nextPosition = findNextPosition(dvrEdgeMs);
					}
					// Example: with a 4000 ms prefetch and the next ad at 90000, fetching begins
					// once the position passes 86000. With ignoreLiveEdgeCue set and the duration
					// short of the ad's end, the window is 0.
					long prefetch = !ignoreLiveEdgeCue || liveEdgeMs >= nextPosition.endMs ? prefetchMs : 0;
					if (nextPosition.isValid() && nextPosition.startMs < (dvrEdgeMs + prefetch) && adStates[1] == 0) {
						if (isAtPosition(dvrEdgeMs)) {
							if (nextPosition.played) {
								notifyDisableAd(midRollAd, getNextPositionStart(), getNextPositionEnd());
								adStates[1] = 4; // playCompleted
								return;
							} else {
								pendingAction = midRollAd.getOffsetType();
							}
						}
						// Before the ad's position is reached this is only a prefetch, with no
						// pending action. The block below plays the ad once the position arrives.
						fetchMidRollAd();
						return;
					}

					// A prefetched ad that has started, or waits to be disabled, is acted on when
					// its position is reached.
					if ((adStates[1] == 2 || adStates[1] == 3) && isAtPosition(dvrEdgeMs)) {
						long endPos = getNextPositionEnd();
						long startPos = getNextPositionStart();
						if (nextPosition.played) {
							notifyDisableAd(midRollAd, startPos, endPos);
						} else {
							notifyPlayAd(midRollAd, startPos, endPos);
						}
						adStates[1] = 4; // playCompleted
					}

					// A jump that found nothing to fetch lets the owner undo its pause.
					if (adItemsUpdated && adStates[1] == 0) {
						notifyNoAdAtDiscontinuity();
					}
					// Once past the end plus 250 ms, the position is dropped so the next lookup
					// moves on.
					if (isPositionPassed(dvrEdgeMs)) {
						nextPosition = null;
						adStates[1] = 0;
					}
				}

			} else {
				// While an action is pending, each pass only checks whether that ad has reached
				// state 2 or 3.
				switch (pendingAction) {
					case 0:
						dispatchAdAction(0, preRollAd, -1, -1);
						break;
					case 1:
						dispatchAdAction(1, midRollAd, getNextPositionStart(), getNextPositionEnd());
						break;
					case -1:
						dispatchAdAction(2, postRollAd, -1, -1);
						break;
				}
			}
		}

		/**
		 * 広告位置を更新する
		 * @param records 広告の DATERANGE
		 * @param windowStartMs ウィンドウ開始位置（ミリ秒）
		 * @param isLive ライブ配信かどうか
		 * @param latestEndPosMs この位置より前の広告を再生済みとする（0以下なら対象なし）
		 */
		public void updateAdPositions(List<e.a> records, long windowStartMs, boolean isLive, long latestEndPosMs) {
			synchronized (lock) {

				// Only the start map is cleared here; played marks survive the refresh.
				adsByPosition.clear();

				e.a currentMediaAd, nextMediaAd;

				long absoluteStartMs;
				long startPosition;
				long endPosition;
				long plannedMs;
				int nextIndex;

				int recordCount = records.size();
				adPositions = new long[recordCount][];

				for (int i = 0; i < recordCount; i++) {
					currentMediaAd = records.get(i);

					// Records with a negative g are skipped, and their row in adPositions stays
					// null.
					if (0 <= currentMediaAd.g) {
						absoluteStartMs = currentMediaAd.g / 1000;// usec -> msec
						startPosition = absoluteStartMs - windowStartMs;
						// Example: g 1060000000 µs gives 1060000 ms. With a window start of
						// 1000000 the start is 60000, which an anchor of 90000 marks as played.
						if (0 < latestEndPosMs && startPosition < latestEndPosMs) {
							playedPositions.add(startPosition);
						}
						plannedMs = getPlannedDurationMs(currentMediaAd);
						endPosition = absoluteStartMs + plannedMs;
						// 次の広告と重なる場合は次の広告の500msec前までにする
						if (i + 1 < recordCount) {
							nextIndex = i + 1;
							nextMediaAd = records.get(nextIndex);
							long nextPosition = nextMediaAd.g / 1000;
							if (nextPosition < endPosition) {
								endPosition = nextPosition - 500;
							}
						}
						adsByPosition.put(startPosition, currentMediaAd);
						// The map stores the end relative to the window start; the adPositions row
						// keeps absolute values.
						adEndByPosition.put(startPosition, endPosition - windowStartMs);
						adPositions[i] = new long[]{absoluteStartMs, endPosition, plannedMs};
					}
				}
			}
		}

		/**
		 * 次のミッドロールの位置
		 */
		private static final class NextAdPosition {

			/** 開始位置 */
			long startMs;

			/** 終了位置 */
			long endMs;

			/** 再生済みかどうか */
			boolean played = false;

			/** 広告の DATERANGE */
			e.a mediaAd;

			public NextAdPosition(long startPosMs, long endPosMs, e.a mediaAd) {
				this.startMs = startPosMs;
				this.endMs = endPosMs;
				this.mediaAd = mediaAd;
			}

			boolean isValid() {
				// A start of exactly 0 is invalid, as are the -1 values from a failed lookup.
				return 0 < this.startMs && 0 < this.endMs && this.mediaAd != null && this.mediaAd.n != null;
			}
		}

		/**
		 * ad listener
		 */
		interface Callback {

			/** 広告の取得を要求する */
			void fetchAd(STRCSAIAd s, long startPos, long endPos);
			/** 広告をキャンセルする */
			void cancelAd(STRCSAIAd s, long endPos);
			/** 広告を再生する */
			void playAd(STRCSAIAd s, long startPos, long endPos);
			/** 位置が変わった先に広告がない */
			void noAdAtPositionDiscontinuity();
			/** 再生済みの広告を無効化する */
			void onDisableAd(STRCSAIAd s, long startPos, long endPos);
		}
	}

	/**
	 * 現在広告の状態
	 */
	private static final class LoadingAdInfo {

		/** 広告 */
		STRCSAIAd ad;

		/** 開始位置 */
		long startMs = -1;

		/** 終了位置 */
		long endMs = -1;

		/** 終了位置へシーク済みかどうか */
		boolean seekedToEnd = false;

		/** 再生開始済みかどうか */
		boolean started = false;

		public LoadingAdInfo() {
		}

		/**
		 * Reverts to the state of a new instance, with no ad and -1 positions.
		 */
		public void clear() {
			this.ad = null;
			this.startMs = -1;
			this.endMs = -1;
			this.seekedToEnd = false;
			this.started = false;
		}

		/**
		 * エラーメッセージ用の位置情報
		 */
		public String getOffsetInfo() {
			// Example: a pre-roll set up with -1, -1 gives "position:[-1--1], event:" followed by
			// its time offset.
			return "position:[" + this.startMs + "-" + this.endMs + "], event:" + (this.ad == null ? "unknown" : this.ad.getTimeOffset());
		}

		public boolean isMidRoll() {
			return this.ad != null && this.ad.getOffsetType() == 1;
		}

		public boolean isPostRoll() {
			return this.ad != null && this.ad.getOffsetType() == -1; // Post
		}

		public boolean isPreRoll() {
			return this.ad != null && this.ad.getOffsetType() == 0;
		}

		/**
		 * Resets both flags, so each new ad can seek to its end and mark its start once.
		 */
		public void setup(STRCSAIAd s, long startMs, long endMs) {
			this.ad = s;
			this.startMs = startMs;
			this.endMs = endMs;
			this.seekedToEnd = false;
			this.started = false;
		}
	}

	public static final class Builder {

		private final Context context;
		private final a0 player;
		private final com.google.android.exoplayer2.trackselection.c trackSelector;
		private final PlayerDataSourceProvider dataSourceProvider;
		private final a0 fastPlayPlayer;
		private final com.google.android.exoplayer2.trackselection.c fastPlayTrackSelector;
		private View videoView;
		private STRAdListener strAdListener;
		private MonitorEvents monitorAdListener;
		private ImaSdkSettings imaSdkSettings;

		public Builder(
				Context context,
				a0 player,
				com.google.android.exoplayer2.trackselection.c trackSelector,
				PlayerDataSourceProvider dataSourceProvider,
				a0 fastPlayPlayer,
				com.google.android.exoplayer2.trackselection.c fastPlayTrackSelector) {
			// The six required arguments are each passed to a.a before being stored. The four
			// optional settings stay null unless a setter is called.
			a.a(context);
			a.a(player);
			a.a(trackSelector);
			a.a(dataSourceProvider);
			a.a(fastPlayPlayer);
			a.a(fastPlayTrackSelector);
			this.context = context;
			this.player = player;
			this.trackSelector = trackSelector;
			this.dataSourceProvider = dataSourceProvider;
			this.fastPlayPlayer = fastPlayPlayer;
			this.fastPlayTrackSelector = fastPlayTrackSelector;
		}

		/**
		 * Each call builds a separate player, which registers its own listeners on the shared
		 * players passed in.
		 */
		public CompositeDVRVideoPlayer build() {
			return new CompositeDVRVideoPlayer(
					context,
					videoView,
					player,
					trackSelector,
					dataSourceProvider,
					fastPlayPlayer,
					fastPlayTrackSelector,
					strAdListener,
					monitorAdListener,
					imaSdkSettings);
		}

		public Builder setImaSdkSettings(ImaSdkSettings settings) {
			this.imaSdkSettings = settings;
			return this;
		}

		public Builder setMonitorAdListener(MonitorEvents monitorAdListener) {
			this.monitorAdListener = monitorAdListener;
			return this;
		}

		public Builder setStrAdListener(STRAdListener strAdListener) {
			this.strAdListener = strAdListener;
			return this;
		}

		public Builder setVideoView(View videoView) {
			this.videoView = videoView;
			return this;
		}
	}
}
