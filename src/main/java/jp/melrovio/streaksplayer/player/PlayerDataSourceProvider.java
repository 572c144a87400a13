/*
 * Builds the HTTP data source factories, a wrapping data source factory and a media source
 * factory, choosing the HTTP stack from the PlaybackParams the adapter returns. The adapter is
 * asked again on every build, so changed settings reach the next factory. The Cronet executor and
 * OkHttp client are created once and cached back into those params. buildHttpDataSourceFactory is
 * the one switch point that buildDefaultDataSourceFactory and each created media source go
 * through.
 */
package jp.melrovio.streaksplayer.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.d;
import com.google.android.exoplayer2.ext.cronet.b;
import com.google.android.exoplayer2.ext.cronet.c;
import com.google.android.exoplayer2.source.hls.j;
import com.google.android.exoplayer2.source.m;
import com.google.android.exoplayer2.source.o;
import com.google.android.exoplayer2.source.q;
import com.google.android.exoplayer2.upstream.f;
import com.google.android.exoplayer2.upstream.l;
import com.google.android.exoplayer2.upstream.n;
import com.google.android.exoplayer2.util.c0;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class PlayerDataSourceProvider {
	private final String userAgent;
	private final PlaybackParamAdapter playbackParamAdapter;
	private final Context context;

	public PlayerDataSourceProvider(String userAgent, Context context, PlaybackParamAdapter playbackParamAdapter) {
		this.userAgent = userAgent;
		this.context = context;
		this.playbackParamAdapter = playbackParamAdapter;
	}

	/**
	 * Builds the n factory from the user agent, both timeouts and allowCrossProtocolRedirects; it
	 * serves the default and unknown library values and is also handed to the Cronet factory.
	 */
	public n buildDefaultHttpDataSourceFactory() {
		PlaybackParams playbackParams = playbackParamAdapter.getPlaybackParams();
		return new n(
				userAgent,
				playbackParams.connectTimeoutMillis,
				playbackParams.readTimeoutMillis,
				playbackParams.allowCrossProtocolRedirects
		);
	}

	private com.google.android.exoplayer2.ext.okhttp.b getOkHttpDataSourceFactory() {
		PlaybackParams playbackParams = playbackParamAdapter.getPlaybackParams();
		// Building only when none is set lets a caller supply its own OkHttpClient; the one built
		// here is kept in the params and reused by every later call.
		if (playbackParams.okHttpClient == null) {
			playbackParams.okHttpClient = new OkHttpClient.Builder()
					.connectTimeout(playbackParams.connectTimeoutMillis, TimeUnit.MILLISECONDS)
					.readTimeout(playbackParams.readTimeoutMillis, TimeUnit.MILLISECONDS)
					.build();
		}
		return new com.google.android.exoplayer2.ext.okhttp.b(playbackParams.okHttpClient, userAgent);
	}

	private b getCronetDataSourceFactory() {
		PlaybackParams playbackParams = playbackParamAdapter.getPlaybackParams();
		if (playbackParams.cronetExecutor == null) {
			playbackParams.cronetExecutor = Executors.newSingleThreadExecutor();
		}
		// Context and cronetPreferGMSCore go to the c constructor; the literal false and a freshly
		// built default HTTP factory fill the last two arguments.
		return new b(
				new c(context, playbackParams.cronetPreferGMSCore),
				playbackParams.cronetExecutor,
				playbackParams.connectTimeoutMillis,
				playbackParams.readTimeoutMillis,
				false,
				buildDefaultHttpDataSourceFactory()
		);
	}


	/**
	 * networkLibrary 1 gives the Cronet factory, 2 the OkHttp factory, and 0 or any other value
	 * the default factory.
	 */
	public f.a buildHttpDataSourceFactory() {
		f.a df;
		switch (playbackParamAdapter.getPlaybackParams().networkLibrary){
			case PlaybackParams.NETWORK_LIB_CRONET:
				df = getCronetDataSourceFactory();
				break;
			case PlaybackParams.NETWORK_LIB_OKHTTP:
				df = getOkHttpDataSourceFactory();
				break;
			case PlaybackParams.NETWORK_LIB_DEFAULT:
			default:
				df = buildDefaultHttpDataSourceFactory();
				break;
		}
		return df;
	}

	public l buildDefaultDataSourceFactory(boolean isOverrideUserAgent, String customUserAgent) {
		l df = new l(
				context,
				buildHttpDataSourceFactory()
		);
		// The custom agent goes to df.a only when the flag is set and the string is non-empty, so
		// (true, "") or (false, "x") keep the HTTP factory's agent.
		if( isOverrideUserAgent && !TextUtils.isEmpty(customUserAgent) ){
			df.a(customUserAgent);
		}
		return df;
	}

	public o createAdMediaSourceFactory(){
		return new o(){
			// Starts as d.a() and falls back to it again when null is set, so createMediaSource
			// never passes null to the builders below.
			private d<?> drmSessionManager = d.a();
			@Override
			public int[] getSupportedTypes() {
				// DASH, HLS, other
				return new int[]{0, 2, 3};
			}

			@Override
			public o setDrmSessionManager(@Nullable d<?> drmSessionManager) {
				this.drmSessionManager = (drmSessionManager!=null)?drmSessionManager:d.a();
				return this;
			}

			@Override
			public m createMediaSource(Uri uri) {
				// c0.a classifies the URI. Each branch feeds a new HTTP factory so current params
				// apply, and any type other than 0 to 3 throws IllegalStateException.
				int streamType = c0.a(uri, null);
				m result;
				switch (streamType) {
					case 0: // DASH
						result = new com.google.android.exoplayer2.source.dash.c.d(buildHttpDataSourceFactory())
								.setDrmSessionManager(drmSessionManager)
								.createMediaSource(uri);
						break;
					case 1: // SmoothStreaming
						result = new com.google.android.exoplayer2.source.smoothstreaming.d.b(buildHttpDataSourceFactory())
								.setDrmSessionManager(drmSessionManager)
								.createMediaSource(uri);
						break;
					case 2: // HLS
						result = new j.b(buildHttpDataSourceFactory())
								.setDrmSessionManager(drmSessionManager)
								.createMediaSource(uri);
						break;
					case 3: // other (progressive)
						result = new q.a(buildHttpDataSourceFactory())
								.setDrmSessionManager(drmSessionManager)
								.createMediaSource(uri);
						break;
					default:
						throw new IllegalStateException("サポート対象外 type: " + streamType);
				}
				return result;
			}
		};
	}

	public interface PlaybackParamAdapter{
		PlaybackParams getPlaybackParams();
	}
}
