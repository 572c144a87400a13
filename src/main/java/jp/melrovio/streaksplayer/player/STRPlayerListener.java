package jp.melrovio.streaksplayer.player;

import com.google.android.exoplayer2.StreaksExoPlaybackException;

import jp.melrovio.streaksplayer.model.STRSource;

/**
 * Playback events of a player.
 */
public interface STRPlayerListener {

    void onPlayhead(long playhead);

    void onBuffered(long position, long duration);

    void onSeek(long position);

    /** Whether the player switched to or from an ad, with its period index and ad count. */
    void onAdModeChanged(boolean enable, int periodIndex, int adCount);

    void onCurrentMediaSet(STRSource source);

    /** Playback moved from videoUrl to fallbackUrl after a failure. */
    void onFallBackExecuted(String videoUrl, String fallbackUrl);

    void onPlayerError(StreaksExoPlaybackException error);
}
