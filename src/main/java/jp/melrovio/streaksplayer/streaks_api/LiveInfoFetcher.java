/*
 * Supplies RepeatingApiFetcher with a LiveInfoRequest bound to the handler's looper and one result
 * callback, so each poll delivers STRLiveInfo through onGetInfo to all registered callbacks.
 */
package jp.melrovio.streaksplayer.streaks_api;

import jp.melrovio.streaksplayer.model.STRLiveInfo;
import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback.LiveInfoCallback;
import jp.melrovio.streaksplayer.streaks_api.request.ApiRequest;
import jp.melrovio.streaksplayer.streaks_api.request.LiveInfoRequest;
import jp.melrovio.streaksplayer.streaks_api.settings.LiveInfoSettings;

/**
 * Repeating live-info fetch. Results go straight to every callback rather than being posted to
 * handler.
 */
public class LiveInfoFetcher extends RepeatingApiFetcher<LiveInfoSettings, LiveInfoCallback> {

    /**
     * The same instance is returned on every poll, so each fetcher has one result path.
     */
    private final ApiRequest.ResultCallback<STRLiveInfo> callback = new ApiRequest.ResultCallback<STRLiveInfo>() {
        @Override
        public void onSuccess(STRLiveInfo model) {
            for (LiveInfoCallback callback : callbacks) {
                callback.onGetInfo(model);
            }
        }

        @Override
        public void onFail(Exception e) {
            // Failures use onGetModelFailed, which every callback has through StreaksApiCallback.
            for (StreaksApiCallback callback : callbacks) {
                callback.onGetModelFailed(e);
            }
        }
    };

    @Override
    ApiRequest.ResultCallback<STRLiveInfo> createCallback() {
        return callback;
    }

    @Override
    ApiRequest<LiveInfoSettings, STRLiveInfo> createRequest() {
        return new LiveInfoRequest(handler.getLooper());
    }
}
