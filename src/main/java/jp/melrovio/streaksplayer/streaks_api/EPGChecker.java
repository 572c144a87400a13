package jp.melrovio.streaksplayer.streaks_api;

import com.google.android.exoplayer2.a0;

import jp.melrovio.streaksplayer.model.STREPGEvent;
import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.settings.EPGSettings;

/**
 * Polls the programme guide and, with a video player set, reports programme changes at its
 * position.
 */
public interface EPGChecker extends StreaksApiCaller<EPGSettings, StreaksApiCallback.EPGCallback> {

    void setVideoPlayer(VideoPlayer videoPlayer);

    STREPGEvent getCurrentEvent();

    /** Stops the programme change check; polling goes on. */
    void disableWatchEventChange();

    interface VideoPlayer {
        /** Wall-clock time of the playing position, or C.TIME_UNSET. */
        long getCurrentPositionAsUtc();

        a0 getVideoPlayer();
    }
}
