package jp.melrovio.streaksplayer.streaks_api;

import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.settings.TracksSettings;

/**
 * Fetches a media's tracks and loads its thumbnails.
 */
public interface TracksChecker extends StreaksApiCaller<TracksSettings, StreaksApiCallback.TracksCallback> {
}
