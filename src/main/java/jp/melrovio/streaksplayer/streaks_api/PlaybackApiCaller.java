package jp.melrovio.streaksplayer.streaks_api;

import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.settings.PlaybackApiSettings;

/**
 * Fetches a media from the playback API.
 */
public interface PlaybackApiCaller extends StreaksApiCaller<PlaybackApiSettings, StreaksApiCallback.PlaybackApiCallback> {
}
