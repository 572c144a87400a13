/*
 * Defines the operations a player wrapper exposes and adds default methods built on the a0
 * instance from getVideoPlayer. The completion checks compare a period-relative content position
 * from getContentPeriodPositionMs with durationMs read from player.m(). Two thresholds apply:
 * content counts as complete within 1 s of the end, and completion can be reset only once the
 * position is at least 5 s away.
 */
package jp.melrovio.streaksplayer.player;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.a0;
import com.google.android.exoplayer2.b0;
import com.google.android.exoplayer2.source.m;
import com.google.android.exoplayer2.t;
import com.google.android.exoplayer2.trackselection.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.melrovio.streaksplayer.model.STRTrackGroupArray;
import jp.melrovio.streaksplayer.streaks_api.EPGChecker;

public interface PlayerWrapper extends EPGChecker.VideoPlayer {
    /**
     * Between the thresholds neither check fires: with duration 60000 ms, position 59400 is
     * complete (600 <= 1000), 54000 allows a reset (6000 >= 5000), and 56000 (4000) does neither.
     */
    long THRESHOLD_END_OF_CONTENT_MS = 1 * 1000L;
	long THRESHOLD_RESET_END_OF_CONTENT_MS = 5 * 1000L;

    void prepare(m mediaSource);

    void release();


    void setVolume(float volume);

    default void seekTo(long position) {
        a0 player = getVideoPlayer();
        if (player == null) {
            return;
        }
        long duration = getDuration();
        // -9223372036854775807L marks an unset time
        if(duration != -9223372036854775807L && duration == position) position++;
        player.seekTo(position);
    }

    void seekToDefaultPosition();
    boolean seekToUtc(long utcMs);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    // current 取得
    long getCurrentPosition();
    long getCurrentPositionAsUTC();

    long getContentPosition();

    long getDuration();

    boolean isPlaying();

    float getSpeed();

    void setSpeed(float speed);

    float getPitch();

    void setPitch(float pitch);

    boolean isLive();

    STRTrackGroupArray getCurrentTrackGroupArray();

    void setSurfaceView();

    void setSurfaceViewClear();

    c getTrackSelector();

    int getRendererType(int trackIndex);

    //AD 再生中かどうか。true: 再生中
    boolean isPlayingAd();

    // 0: DASH, 2: HLS, 3: other
    default List<String> getSupportedContentTypes(int... args) {
        // Codes other than 0, 2 and 3 are ignored and repeated codes add their types again; e.g.
        // (0, 3) yields six entries in a list that cannot be modified.
        List<String> types = new ArrayList<>();
        for(int i : args) {
            if(i == 0) {
                types.add( "application/dash+xml");
            }else if(i == 2) {
                types.add( "application/x-mpegURL");
            }else if(i == 3) {
                types.add( "video/mp4");
                types.add( "video/webm");
                types.add( "video/3gpp");
                types.add( "audio/mp4");
                types.add( "audio/mpeg");
            }
        }
        return Collections.unmodifiableList(types);
    }

    default boolean canResetCompleteFlag(b0 timeline, b0.b period) {
        a0 player = getVideoPlayer();
        if (timeline == null || period == null || player == null) {
            return false;
        }
        long contentPeriodPositionMs = getContentPeriodPositionMs(player, timeline, period);
        long durationMs = player.m();
        return durationMs != -9223372036854775807L && THRESHOLD_RESET_END_OF_CONTENT_MS <= Math.abs(contentPeriodPositionMs - durationMs);
    }

    default boolean isContentComplete(b0 timeline, b0.b period) {
        a0 player = getVideoPlayer();
        if (timeline == null || period == null || player == null) {
            return false;
        }
        // Live content is never reported complete, whatever the position.
        if (isLive()) {
            return false;
        }
        long contentPeriodPositionMs = getContentPeriodPositionMs(player, timeline, period);
        long durationMs = player.m();
        return durationMs != -9223372036854775807L && Math.abs(contentPeriodPositionMs - durationMs) <= THRESHOLD_END_OF_CONTENT_MS;
    }


    default long convertUtcToPosition(long utcMs, b0 timeline, b0.c window) {
		// Returns -1 without a timeline or when timeline.c() is true, and the unset marker when
		// window.f is unset; otherwise utcMs 1000000 with f 400000 gives 600000.
		if (timeline == null || timeline.c()) return -1;
		timeline.a(getVideoPlayer().i(), window);
		long windowMs = window.f;
		if (windowMs == -9223372036854775807L) return windowMs;
		return utcMs - windowMs;
    }

    default void setVideoView(a0 player, View view) {
        if (player == null || view == null) {
            return;
        }

        // Only SurfaceView and TextureView are attached; any other View is ignored without error.
        if (view instanceof SurfaceView) {
            player.a(((SurfaceView) view));
        } else if (view instanceof TextureView) {
            player.a((TextureView) view);
        }
    }

	static long getContentPeriodPositionMs(t player, b0 timeline, b0.b period) {
		// Without a usable timeline nothing is subtracted, so the raw content position is
		// returned; otherwise the e() value of period 0 is subtracted.
		return player.getContentPosition() - (((timeline != null && !timeline.c())
				? timeline.a(0, period).e() : 0));
	}


    /**
     * Satisfies the inherited getCurrentPositionAsUtc by forwarding to getCurrentPositionAsUTC,
     * which implementations provide.
     */
    @Override
    default long getCurrentPositionAsUtc() {
        return getCurrentPositionAsUTC();
    }

}
