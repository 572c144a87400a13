/*
 * Supplies RepeatingApiFetcher with a PlaybackRequest bound to the handler's looper and one result
 * callback, so each poll delivers STRMedia through onGetMedia to all registered callbacks.
 */
package jp.melrovio.streaksplayer.streaks_api;

import jp.melrovio.streaksplayer.model.STRMedia;
import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback.PlaybackApiCallback;
import jp.melrovio.streaksplayer.streaks_api.request.ApiRequest;
import jp.melrovio.streaksplayer.streaks_api.request.PlaybackRequest;
import jp.melrovio.streaksplayer.streaks_api.settings.PlaybackApiSettings;

/**
 * Repeating playback fetch. Media results go straight to every callback rather than being posted
 * to handler.
 */
public class PlaybackFetcher extends RepeatingApiFetcher<PlaybackApiSettings, PlaybackApiCallback> {

    /**
     * The same instance is returned on every poll, so each fetcher has one result path.
     */
    private final ApiRequest.ResultCallback<STRMedia> callback = new ApiRequest.ResultCallback<STRMedia>() {
        @Override
        public void onSuccess(STRMedia media) {
            for (PlaybackApiCallback callback : callbacks) {
                callback.onGetMedia(media);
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
    ApiRequest.ResultCallback<STRMedia> createCallback() {
        return callback;
    }

    @Override
    ApiRequest<PlaybackApiSettings, STRMedia> createRequest() {
        return new PlaybackRequest(handler.getLooper());
    }
}
