package jp.melrovio.streaksplayer.player;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.a0;
import com.google.android.exoplayer2.trackselection.c;

import java.util.List;

import jp.melrovio.streaksplayer.model.STRCSAIAd;
import jp.melrovio.streaksplayer.model.STRMedia;
import jp.melrovio.streaksplayer.model.STRSource;
import jp.melrovio.streaksplayer.util.STRMediaUtil;
import jp.melrovio.streaksplayer.util.STRUtil;

/**
 * Builds and prepares the player of a media from PlayerParams and PlaybackParams: the content
 * player and its track selector, and for the DVR ad library type with CSAI ad tags a second pair
 * for the ads.
 */
public class PlayerBuilder {
	private final Context context;
	private final PlayerParams playerParams;
	private final PlaybackParams playbackParams;

	public PlayerBuilder(Context context, PlayerParams playerParams, PlaybackParams playbackParams) {
		this.context = context;
		this.playerParams = playerParams;
		this.playbackParams = playbackParams;
	}

	/**
	 * Plays the media's current source on the surface or texture view of the player params:
	 * CompositeDVRVideoPlayer when the ad library type is DVR and the source carries CSAI ad tags
	 * (their macros filled from the media's ad fields), SinglePlayer otherwise.
	 *
	 * @throws IllegalArgumentException when the media has no playable source
	 */
	public PlayerWrapper build(STRMedia media) {
		STRSource source = media.getCurrentSource();
		if (source == null) {
			throw new IllegalArgumentException("再生できるソースがありません。id:" + media.getId());
		}
		View videoView = playerParams.surfaceView != null ? playerParams.surfaceView : playerParams.textureView;
		PlayerDataSourceProvider dataSourceProvider = new PlayerDataSourceProvider(
				STRUtil.getDefaultUserAgent(context), context, () -> playbackParams);
		List<STRCSAIAd> ads = source.getCsaiAds();
		PlayerWrapper player;
		if (playerParams.adLibraryType == PlayerParams.AD_LIBRARY_TYPE_DVR && ads != null && !ads.isEmpty()) {
			CompositeDVRVideoPlayer dvrPlayer = new CompositeDVRVideoPlayer.Builder(context, new a0(), new c(),
					dataSourceProvider, new a0(), new c()).setVideoView(videoView).build();
			dvrPlayer.init(new AdParams().csaiAds(STRMediaUtil.replaceAdSrc(ads, media.getAdFields(), null)),
					playbackParams.autoPlay);
			player = dvrPlayer;
		} else {
			player = new SinglePlayer(new a0(), new c(), videoView);
			player.setSurfaceView();
			player.setPlayWhenReady(playbackParams.autoPlay);
		}
		player.prepare(dataSourceProvider.createAdMediaSourceFactory().createMediaSource(Uri.parse(source.getVideoUrl())));
		return player;
	}
}
