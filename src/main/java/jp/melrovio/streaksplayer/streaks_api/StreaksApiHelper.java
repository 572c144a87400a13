/*
 * Static factories that build a new implementation object on every call, so no instance is shared
 * between callers.
 */
package jp.melrovio.streaksplayer.streaks_api;

public class StreaksApiHelper {

    public static EPGChecker getEPGChecker() {
        return new jp.melrovio.streaksplayer.streaks_api.EpgCheckerImpl();
    }

    public static LiveInfoApiCaller getLiveInfoApiCaller() {
        return new jp.melrovio.streaksplayer.streaks_api.LiveInfoCallerImpl();
    }

    public static PlaybackApiCaller getPlaybackApiCaller() {
        return new PlaybackCallerImpl();
    }

    public static TracksChecker getTracksChecker() {
        return new jp.melrovio.streaksplayer.streaks_api.TracksCheckerImpl();
    }

}
