/*
 * Collects view, buffering, track-selection, ad and retry settings for a player through chained
 * setters that store each value and return this. Fields are package-private and read within the
 * package. No setter validates or reconciles its input, so forceHighestSupportedBitrate and
 * forceLowestBitrate, or surfaceView and textureView, can be set at once. Numeric limits left
 * unset stay 0, and this class gives 0 no meaning of its own.
 */
package jp.melrovio.streaksplayer.player;

import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.IntDef;

import java.util.ArrayList;
import java.util.List;

import jp.melrovio.streaksplayer.subtitle.STRSubtitleView;

public class PlayerParams {

	/**
	 * These defaults are 10 retries, 3 * 1000 = 3000 ms apart, and a 30 * 1000 = 30000 ms
	 * buffering timeout. They are static but not final, and each instance copies them in its field
	 * initializers, so a change affects only instances created afterwards.
	 */
	static int defaultRetryCount = 10;
	static long defaultRetryIntervalMillis = 3 * 1000;
	static long defaultBufferingTimeoutMillis = 30 * 1000L;

	public static final int AD_NO_USE = 0;
	public static final int AD_LIBRARY_TYPE_IMA_SDK = 1;
	/**
	 * Still listed in the IntDef below, so lint accepts it though it is deprecated.
	 */
	@Deprecated
	public static final int AD_LIBRARY_TYPE_CUSTOM = 2;
	public static final int AD_LIBRARY_TYPE_CUSTOM_MULTI = 3;
	public static final int AD_LIBRARY_TYPE_DVR = 4;
	public static final int AD_LIBRARY_TYPE_SSAI = 5;
	@IntDef({AD_NO_USE, AD_LIBRARY_TYPE_IMA_SDK, AD_LIBRARY_TYPE_CUSTOM, AD_LIBRARY_TYPE_CUSTOM_MULTI, AD_LIBRARY_TYPE_DVR, AD_LIBRARY_TYPE_SSAI})
	public @interface AD_LIBRARY_TYPE {
	}

	//再生用パラメータ

	SurfaceView surfaceView;
	TextureView textureView;
	STRSubtitleView subtitleView;

	/**
	 * Defaults to AD_LIBRARY_TYPE_IMA_SDK (1), not AD_NO_USE, so a caller wanting 0 must set it
	 * explicitly.
	 */
	@AD_LIBRARY_TYPE
	int adLibraryType = AD_LIBRARY_TYPE_IMA_SDK;

	/**
	 * Each buffer duration has its own setter and no ordering among them is checked here; all four
	 * stay 0 until set.
	 */
	int minBufferMs;
	int maxBufferMs;
	int bufferForPlaybackMs;
	int bufferForPlaybackAfterRebufferMs;

	float speed = 1.0f;
	float pitch = 1.0f;
	String preferredAudioLanguage;
	String preferredTextLanguage;
	long bufferingTimeoutMillis = defaultBufferingTimeoutMillis;
	int maxVideoWidth;
	int maxVideoHeight;
	int maxVideoBitrate;
	int maxAudioChannelCount;
	int maxAudioBitrate;

	//再生可能コーデックの許可リスト
	List<String> allowAudioCodecs = new ArrayList<>();

	//映像・音声トラック選択
	boolean isSelectInitTrackLower;
	boolean isTunnelModeEnabled;
	boolean forceHighestSupportedBitrate = false;
	boolean forceLowestBitrate = false;
	boolean allowNoTrack = false;
	/**
	 * Defaults to true and is otherwise changed only together with the size through viewportSize.
	 */
	boolean isViewportAdjusted = true;

	//画面サイズ
	int viewportWidth;
	int viewportHeight;

	int minVideoWidth;
	int minVideoHeight;

	//再接続用
	int retryCount = defaultRetryCount;
	long retryIntervalMillis = defaultRetryIntervalMillis;

	public PlayerParams() {
	}

	public PlayerParams adLibraryType(@AD_LIBRARY_TYPE int adLibraryType) {
		this.adLibraryType = adLibraryType;
		return this;
	}

	public PlayerParams minBufferMs(int minBufferMs) {
		this.minBufferMs = minBufferMs;
		return this;
	}

	public PlayerParams maxBufferMs(int maxBufferMs) {
		this.maxBufferMs = maxBufferMs;
		return this;
	}

	public PlayerParams bufferForPlaybackMs(int bufferForPlaybackMs) {
		this.bufferForPlaybackMs = bufferForPlaybackMs;
		return this;
	}

	public PlayerParams bufferForPlaybackAfterRebufferMs(int bufferForPlaybackAfterRebufferMs) {
		this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
		return this;
	}

	public PlayerParams textureView(TextureView textureView) {
		this.textureView = textureView;
		return this;
	}

	public PlayerParams surfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		return this;
	}

	public PlayerParams speed(float speed) {
		this.speed = speed;
		return this;
	}

	public PlayerParams pitch(float pitch) {
		this.pitch = pitch;
		return this;
	}

	public PlayerParams preferredAudioLanguage(String preferredAudioLanguage) {
		this.preferredAudioLanguage = preferredAudioLanguage;
		return this;
	}

	public PlayerParams preferredTextLanguage(String preferredTextLanguage) {
		this.preferredTextLanguage = preferredTextLanguage;
		return this;
	}

	/**
	 * Sets width and height together; neither this nor minVideoSize checks that the minimum stays
	 * below the maximum.
	 */
	public PlayerParams maxVideoSize(int maxVideoWidth, int maxVideoHeight) {
		this.maxVideoWidth = maxVideoWidth;
		this.maxVideoHeight = maxVideoHeight;
		return this;
	}

	public PlayerParams minVideoSize(int minVideoWidth, int minVideoHeight) {
		this.minVideoWidth = minVideoWidth;
		this.minVideoHeight = minVideoHeight;
		return this;
	}

	/**
	 * Despite the shorter name this sets only maxVideoBitrate; the audio limit has its own setter.
	 */
	public PlayerParams maxBitrate(int maxVideoBitrate) {
		this.maxVideoBitrate = maxVideoBitrate;
		return this;
	}

	public PlayerParams maxAudioChannelCount(int maxAudioChannelCount) {
		this.maxAudioChannelCount = maxAudioChannelCount;
		return this;
	}

	public PlayerParams maxAudioBitrate(int maxAudioBitrate) {
		this.maxAudioBitrate = maxAudioBitrate;
		return this;
	}

	public PlayerParams bufferingTimeoutMillis(long bufferingTimeoutMillis) {
		this.bufferingTimeoutMillis = bufferingTimeoutMillis;
		return this;
	}

	public PlayerParams isSelectInitTrackLower(boolean selectInitTrackLower) {
		isSelectInitTrackLower = selectInitTrackLower;
		return this;
	}

	public PlayerParams isTunnelModeEnabled(boolean isTunnelModeEnabled) {
		this.isTunnelModeEnabled = isTunnelModeEnabled;
		return this;
	}

	/**
	 * All three viewport fields change at once, so a caller changing only the size must pass
	 * isAdjusted again or it is overwritten.
	 */
	public PlayerParams viewportSize(int width, int height, boolean isAdjusted) {
		this.viewportWidth = width;
		this.viewportHeight = height;
		this.isViewportAdjusted = isAdjusted;
		return this;
	}

	/**
	 * Stores the caller's list reference itself, so the caller's later edits to that list show
	 * here; null replaces the initial empty list.
	 */
	public PlayerParams allowAudioCodecs(List<String> codecs) {
		this.allowAudioCodecs = codecs;
		return this;
	}

	public PlayerParams forceHighestSupportedBitrate(boolean forceHighestSupportedBitrate) {
		this.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
		return this;
	}

	public PlayerParams forceLowestBitrate(boolean forceLowestBitrate) {
		this.forceLowestBitrate = forceLowestBitrate;
		return this;
	}

	public PlayerParams allowNoTrack(boolean allowNoTrack) {
		this.allowNoTrack = allowNoTrack;
		return this;
	}

	/**
	 * @param retryCount        再接続回数
	 * @param retryIntervalMillis       再接続間隔
	 */
	public PlayerParams retrySetting(int retryCount, long retryIntervalMillis) {
		// Sets this instance only, e.g. retrySetting(5, 2000) stores 5 and 2000 and leaves
		// defaultRetryCount and defaultRetryIntervalMillis unchanged.
		this.retryCount = retryCount;
		this.retryIntervalMillis = retryIntervalMillis;
		return this;
	}

	public PlayerParams subtitleView(STRSubtitleView subtitleView) {
		this.subtitleView = subtitleView;
		return this;
	}

}
