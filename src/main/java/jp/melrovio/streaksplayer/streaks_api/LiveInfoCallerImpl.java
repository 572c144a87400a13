/*
 * Fetches live stream information through a LiveInfoFetcher, with all fetching and callback
 * handling inherited from FetcherCaller.
 */
package jp.melrovio.streaksplayer.streaks_api;

import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.settings.LiveInfoSettings;

public class LiveInfoCallerImpl extends FetcherCaller<LiveInfoSettings, StreaksApiCallback.LiveInfoCallback, LiveInfoFetcher>
        implements LiveInfoApiCaller {
    public LiveInfoCallerImpl() {
        super(new LiveInfoFetcher());
    }
}
