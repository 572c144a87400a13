/*
 * Fetches a media from the playback API through a PlaybackFetcher; fetching, repetition and
 * callbacks all come from FetcherCaller.
 */
package jp.melrovio.streaksplayer.streaks_api;

import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.settings.PlaybackApiSettings;

public class PlaybackCallerImpl extends FetcherCaller<PlaybackApiSettings, StreaksApiCallback.PlaybackApiCallback, PlaybackFetcher>
        implements PlaybackApiCaller {
    public PlaybackCallerImpl() {
        super(new PlaybackFetcher());
    }
}
