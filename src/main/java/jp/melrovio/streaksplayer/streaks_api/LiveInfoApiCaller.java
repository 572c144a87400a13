package jp.melrovio.streaksplayer.streaks_api;

import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.settings.LiveInfoSettings;

/**
 * Fetches a live stream's information.
 */
public interface LiveInfoApiCaller extends StreaksApiCaller<LiveInfoSettings, StreaksApiCallback.LiveInfoCallback> {
}
