/*
 * Implements PlayerWrapper by handing calls on to one held player, its track selector and its
 * video view. Speed and pitch are changed by building new PlaybackParameters that keep the other
 * value. UTC conversion works through the window start time. getActivePlayer is the hook
 * subclasses override, so track info and surface calls follow the player on screen, while the
 * other calls use the player field.
 */
package jp.melrovio.streaksplayer.player;

import android.view.SurfaceView;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.StreaksFormat;
import com.google.android.exoplayer2.a0;
import com.google.android.exoplayer2.b0;
import com.google.android.exoplayer2.source.m;
import com.google.android.exoplayer2.trackselection.c;

import java.util.ArrayList;
import java.util.List;

import jp.melrovio.streaksplayer.model.STRTrackGroupArray;
import jp.melrovio.streaksplayer.util.STRPlayerUtil;

/**
 * PlayerWrapper over one content player; shared by SinglePlayer and CompositeVideoPlayer.
 */
abstract class BasePlayer implements PlayerWrapper {
	final a0 player;
	final c trackSelector;
	final View videoView;

	BasePlayer(a0 player, c trackSelector, View videoView) {
		this.player = player;
		this.trackSelector = trackSelector;
		this.videoView = videoView;
	}

	/** The player on screen. */
	a0 getActivePlayer() {
		// Here this is the same as player; getCurrentTrackGroupArray, setSurfaceView and
		// setSurfaceViewClear go through it, so an override moves only those three calls.
		return player;
	}

	@Override
	public a0 getVideoPlayer() {
		return player;
	}

	@Override
	public void prepare(m mediaSource) {
		player.prepare(mediaSource);
	}

	@Override
	public void release() {
		player.release();
	}

	@Override
	public void setVolume(float volume) {
		player.setVolume(volume);
	}

	@Override
	public void seekToDefaultPosition() {
		player.seekToDefaultPosition();
	}

	@Override
	public boolean seekToUtc(long utcMs) {
		// A negative converted position means the time can't be placed in the window; the method
		// then returns false without seeking.
		long position = convertUtcToPosition(utcMs, player.e(), new b0.c());
		if (position < 0) {
			return false;
		}
		seekTo(position);
		return true;
	}

	@Override
	public void setPlayWhenReady(boolean playWhenReady) {
		player.a(playWhenReady);
	}

	@Override
	public boolean getPlayWhenReady() {
		return player.getPlayWhenReady();
	}

	@Override
	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	/** Wall-clock time of the content position, or C.TIME_UNSET when the window has none. */
	@Override
	public long getCurrentPositionAsUTC() {
		b0 timeline = player.e();
		// When timeline.c() is true, no window is read and C.TIME_UNSET is returned.
		if (timeline.c()) {
			return C.TIME_UNSET;
		}
		long windowStartMs = timeline.a(player.i(), new b0.c()).f;
		// Adds the content position to the window's start time: a start of 1_000_000 and a
		// position of 30_000 give 1_030_000.
		return windowStartMs == C.TIME_UNSET ? C.TIME_UNSET : windowStartMs + player.getContentPosition();
	}

	@Override
	public long getContentPosition() {
		return player.getContentPosition();
	}

	@Override
	public long getDuration() {
		return player.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return player.n();
	}

	@Override
	public float getSpeed() {
		return player.u().b;
	}

	@Override
	public void setSpeed(float speed) {
		// The current pitch is read back so only the speed changes: at pitch 1.0, setSpeed(1.5)
		// builds PlaybackParameters(1.5, 1.0).
		player.a(new PlaybackParameters(speed, getPitch()));
	}

	@Override
	public float getPitch() {
		return player.u().c;
	}

	@Override
	public void setPitch(float pitch) {
		player.a(new PlaybackParameters(getSpeed(), pitch));
	}

	@Override
	public boolean isLive() {
		return STRPlayerUtil.isLive(player);
	}

	@Override
	public STRTrackGroupArray getCurrentTrackGroupArray() {
		List<StreaksFormat> formats = new ArrayList<>();
		a0 active = getActivePlayer();
		// Two formats of the active player are collected and nulls are skipped, so the array holds
		// zero to two entries.
		for (StreaksFormat format : new StreaksFormat[] {active.v(), active.r()}) {
			if (format != null) {
				formats.add(format);
			}
		}
		return new STRTrackGroupArray(formats);
	}

	@Override
	public void setSurfaceView() {
		setVideoView(getActivePlayer(), videoView);
	}

	@Override
	public void setSurfaceViewClear() {
		// The cast picks the SurfaceView overload for the null argument.
		getActivePlayer().a((SurfaceView) null);
	}

	@Override
	public c getTrackSelector() {
		return trackSelector;
	}

	@Override
	public int getRendererType(int trackIndex) {
		return player.getRendererType(trackIndex);
	}

	@Override
	public boolean isPlayingAd() {
		// No ads here; a subclass that plays ads overrides this.
		return false;
	}
}
