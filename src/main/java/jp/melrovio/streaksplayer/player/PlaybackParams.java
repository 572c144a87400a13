/*
 * Holds the network and start-up settings for one playback, set through chained setters that each
 * store one value unchecked and return this. PlayerDataSourceProvider reads the package-private
 * fields directly. When cronetExecutor or okHttpClient is still null, it also creates one and
 * writes it back here. toString renders the settings for logging, naming the network library
 * through networkLibraryName.
 */
package jp.melrovio.streaksplayer.player;

import androidx.annotation.IntDef;

import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

import jp.melrovio.streaksplayer.model.DashSkipOption;

import okhttp3.OkHttpClient;

public class PlaybackParams {
	/**
	 * Both timeouts default to 8 * 1000 = 8000 ms and feed every HTTP factory
	 * PlayerDataSourceProvider builds, including the OkHttpClient it creates on first use.
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8 * 1000;
	public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8 * 1000;

	public static final int NETWORK_LIB_DEFAULT = 0;
	public static final int NETWORK_LIB_CRONET = 1;
	public static final int NETWORK_LIB_OKHTTP = 2;
	/**
	 * The IntDef is checked only by lint at call sites; at run time any int can reach
	 * networkLibrary, and values outside these three take the default branch when a factory is
	 * built.
	 */
	@IntDef({NETWORK_LIB_DEFAULT,NETWORK_LIB_CRONET,NETWORK_LIB_OKHTTP})
	public @interface NETWOTK_LIBRARY {
	}

	//再生用パラメータ

	boolean autoPlay = true;
	boolean exposeCea608WhenMissingDeclarationsForHLS;
	boolean isReplaceUrlIfLoadFailed = false;
	boolean isVideoFrameSync = false;
	long startPositionMs = 0;
	/**
	 * The constructor sets this to a DashSkipOption with isSkipWhenLastFail true and skipErrorCode
	 * {404}; dashSkipOption(null) can later replace it with null.
	 */
	DashSkipOption dashSkipOption;
	boolean isForceLicenseUrl = false;
	boolean isKeyRotation = true;
	boolean isLiveBehindRetry = true;
	boolean allowCrossProtocolRedirects = false;
	int connectTimeoutMillis = DEFAULT_CONNECT_TIMEOUT_MILLIS;
	int readTimeoutMillis = DEFAULT_READ_TIMEOUT_MILLIS;
	@NETWOTK_LIBRARY int networkLibrary = NETWORK_LIB_DEFAULT;
	/**
	 * Null until the Cronet path first needs it; a single-thread executor is then stored here and
	 * reused by later factories.
	 */
	Executor cronetExecutor;

	//cronet用
	boolean cronetPreferGMSCore = false;

	/**
	 * Null until the OkHttp path first needs it. The client built then captures the timeouts of
	 * that moment, so a later connectTimeoutMillis or readTimeoutMillis call does not reach it
	 * unless this field is replaced.
	 */
	OkHttpClient okHttpClient;

	public PlaybackParams(){
		dashSkipOption = new DashSkipOption();
		dashSkipOption.isSkipWhenLastFail = true;
		dashSkipOption.skipErrorCode = new int[]{HttpURLConnection.HTTP_NOT_FOUND};
	}

	public PlaybackParams autoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		return this;
	}

	public PlaybackParams exposeCea608WhenMissingDeclarationsForHLS(boolean exposeCea608WhenMissingDeclarationsForHLS) {
		this.exposeCea608WhenMissingDeclarationsForHLS = exposeCea608WhenMissingDeclarationsForHLS;
		return this;
	}

	public PlaybackParams isReplaceUrlIfLoadFailed(boolean replaceUrlIfLoadFailed) {
		isReplaceUrlIfLoadFailed = replaceUrlIfLoadFailed;
		return this;
	}

	public PlaybackParams isVideoFrameSync(boolean videoFrameSync) {
		isVideoFrameSync = videoFrameSync;
		return this;
	}

	public PlaybackParams startPositionMs(long startPositionMs) {
		this.startPositionMs = startPositionMs;
		return this;
	}

	public PlaybackParams dashSkipOption(DashSkipOption dashSkipOption) {
		this.dashSkipOption = dashSkipOption;
		return this;
	}

	public PlaybackParams isForceLicenseUrl(boolean forceLicenseUrl) {
		isForceLicenseUrl = forceLicenseUrl;
		return this;
	}

	public PlaybackParams isKeyRotation(boolean keyRotation) {
		isKeyRotation = keyRotation;
		return this;
	}

	public PlaybackParams isLiveBehindRetry(boolean liveBehindRetry) {
		this.isLiveBehindRetry = liveBehindRetry;
		return this;
	}

	public PlaybackParams allowCrossProtocolRedirects(boolean allowCrossProtocolRedirects) {
		this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
		return this;
	}

	public PlaybackParams connectTimeoutMillis(int connectTimeoutMillis) {
		this.connectTimeoutMillis = connectTimeoutMillis;
		return this;
	}

	public PlaybackParams readTimeoutMillis(int readTimeoutMillis) {
		this.readTimeoutMillis = readTimeoutMillis;
		return this;
	}

	/**
	 * Accepts any int despite the annotation; an unknown value such as 7 builds the default
	 * factory and prints with the fallback label.
	 */
	public PlaybackParams networkLibrary(@NETWOTK_LIBRARY int networkLibrary) {
		this.networkLibrary = networkLibrary;
		return this;
	}

	public PlaybackParams cronetExecutor(Executor cronetExecutor) {
		this.cronetExecutor = cronetExecutor;
		return this;
	}

	public PlaybackParams cronetPreferGMSCore(boolean preferGMSCore) {
		this.cronetPreferGMSCore = preferGMSCore;
		return this;
	}

	public PlaybackParams okHttpClient(OkHttpClient okHttpClient) {
		this.okHttpClient = okHttpClient;
		return this;
	}

	@Override
	public String toString() {
		return "PlaybackParams{" +
				"autoPlay=" + autoPlay +
				", exposeCea608WhenMissingDeclarationsForHLS=" + exposeCea608WhenMissingDeclarationsForHLS +
				", isReplaceUrlIfLoadFailed=" + isReplaceUrlIfLoadFailed +
				", isVideoFrameSync=" + isVideoFrameSync +
				", startPositionMs=" + startPositionMs +
				", dashSkipOption=" + dashSkipOption +
				", isForceLicenseUrl=" + isForceLicenseUrl +
				", isKeyRotation=" + isKeyRotation +
				", isLiveBehindRetry=" + isLiveBehindRetry +
				", connectTimeoutMillis=" + connectTimeoutMillis +
				", readTimeoutMillis=" + readTimeoutMillis +
				", networkLibrary=" + networkLibraryName() +
				", cronetExecutor=" + cronetExecutor +
				", cronetPreferGMSCore=" + cronetPreferGMSCore +
				", okHttpClient=" + okHttpClient +
				'}';
	}

	/**
	 * Unknown values get the last label instead of an exception, so toString never fails on a bad
	 * setting.
	 */
	private String networkLibraryName() {
		String name;
		switch (networkLibrary) {
			case NETWORK_LIB_DEFAULT:
				name = "OS標準";
				break;
			case NETWORK_LIB_CRONET:
				name = "Cronet";
				break;
			case NETWORK_LIB_OKHTTP:
				name = "OkHttp";
				break;
			default:
				name = "想定外";
				break;
		}
		return name;
	}
}
