/*
 * Fetches a media's track list through the base fetcher, loads every thumbnail-type track, and
 * forwards each parsed thumbnail to all registered TracksCallback listeners. createRequest binds a
 * TracksRequest to handler's looper. createCallback hands back tracksCallback, whose onSuccess
 * collects thumbnail URLs and starts a lazily created STRThumbnailLoader. An empty result, a
 * request failure and any thumbnail parse failure all go through isRetryable to each callback's
 * onGetModelFailed. cancel stops the base fetcher and discards the loader, so a later success
 * builds a fresh one.
 */
package jp.melrovio.streaksplayer.streaks_api;

import java.util.ArrayList;
import java.util.List;

import jp.melrovio.streaksplayer.model.STRTracks;
import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.request.ApiRequest;
import jp.melrovio.streaksplayer.streaks_api.request.TracksRequest;
import jp.melrovio.streaksplayer.streaks_api.settings.TracksSettings;
import jp.melrovio.streaksplayer.thumbnail.STRThumbnail;
import jp.melrovio.streaksplayer.thumbnail.STRThumbnailLoader;

public class TracksThumbnailRequest extends RepeatingApiFetcher<TracksSettings, StreaksApiCallback.TracksCallback> {
    public static final String TAG3 = "j";

    private STRThumbnailLoader thumbnailLoader;

    /**
     * A single instance is kept in a field, so createCallback returns the same object on every
     * call and the thumbnail loader it creates is shared across results.
     */
    private final ApiRequest.ResultCallback<STRTracks> tracksCallback = new ApiRequest.ResultCallback<STRTracks>() {
        @Override
        public void onSuccess(STRTracks result) {
            if (result == null) {
                isRetryable(new IllegalStateException("取得結果が空です。"));
                return;
            }

            // すべてのサムネイルを対象にする
            List<String> urls = new ArrayList<>();
            for (STRTracks.STRTrack track : result.getTracks()) {
                // Null tracks are skipped, and only an exact, case-sensitive "thumbnails" type is
                // taken. If nothing matches, the loader is still run, with an empty array.
                if (track != null && "thumbnails".equals(track.getType())) {
                    urls.add(track.getSrc());
                }
            }

            // サムネイル全部取得。
            if (thumbnailLoader == null) {
                // The listener is attached only when the loader is created, so repeated successes
                // reuse one loader without registering the listener twice.
                thumbnailLoader = new STRThumbnailLoader();
                thumbnailLoader.addListener(thumbnailListener);
            }
            thumbnailLoader.execute(urls.toArray(new String[0]));
        }

        @Override
        public void onFail(Exception e) {
            isRetryable(e);
        }
    };

    private final STRThumbnailLoader.STRThumbnailListener thumbnailListener = new STRThumbnailLoader.STRThumbnailListener() {

        @Override
        public void onParseFailed(Exception e, String url) {
            isRetryable(e);
        }

        @Override
        public void onParseFinished(STRThumbnail thumbnail) {
            // Callbacks are called directly, not posted through handler, so they run on whatever
            // thread the loader reports from.
            for (StreaksApiCallback.TracksCallback callback : callbacks) {
                callback.onThumbnailUpdated(thumbnail);
            }
        }
    };

    /**
     * Posts e to every registered callback's onGetModelFailed on handler's thread; nothing is
     * retried here and nothing is returned.
     */
    private void isRetryable(Exception e) {
        for (StreaksApiCallback.TracksCallback callback : callbacks) {
            handler.post(() -> callback.onGetModelFailed(e));
        }
    }

    @Override
    ApiRequest.ResultCallback<STRTracks> createCallback() {
        return tracksCallback;
    }

    @Override
    public void cancel() {
        super.cancel();

        // サムネイルはもういいので止める。
        if (thumbnailLoader != null) {
            // The loader is stopped, then detached, then dropped, in that order. Clearing the
            // field makes the next onSuccess create a new loader with the listener attached again.
            thumbnailLoader.cancel();
            thumbnailLoader.removeListener(thumbnailListener);
            thumbnailLoader = null;
        }
    }

    @Override
    TracksRequest createRequest() {
        // Results of the request are posted on handler's looper.
        return new TracksRequest(handler.getLooper());
    }
}
