/*
 * Implements the EPG checker by handing every call to one EpgFetcher created with it. Fetching,
 * callbacks and stopping come from FetcherCaller; the video player, current event and
 * programme-change switch go straight to the same fetcher.
 */
package jp.melrovio.streaksplayer.streaks_api;

import jp.melrovio.streaksplayer.model.STREPGEvent;
import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.settings.EPGSettings;

public class EpgCheckerImpl extends FetcherCaller<EPGSettings, StreaksApiCallback.EPGCallback, EpgFetcher>
        implements EPGChecker {
    public EpgCheckerImpl() {
        super(new EpgFetcher());
    }

    @Override
    public void setVideoPlayer(VideoPlayer videoPlayer) {
        fetcher.setVideoPlayer(videoPlayer);
    }

    @Override
    public STREPGEvent getCurrentEvent() {
        return fetcher.getCurrentEvent();
    }

    @Override
    public void disableWatchEventChange() {
        fetcher.disableWatchEventChange();
    }
}
