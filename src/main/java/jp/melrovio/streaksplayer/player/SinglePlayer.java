package jp.melrovio.streaksplayer.player;

import android.view.View;

import com.google.android.exoplayer2.a0;
import com.google.android.exoplayer2.trackselection.c;

/**
 * Plays content on one player, without ads.
 */
public class SinglePlayer extends BasePlayer {

	public SinglePlayer(a0 player, c trackSelector, View videoView) {
		super(player, trackSelector, videoView);
	}
}
