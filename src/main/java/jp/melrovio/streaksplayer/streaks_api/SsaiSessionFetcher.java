/*
 * Results are handed to the callbacks synchronously, not posted to handler. For each kept item,
 * the tracking URL gains an "id" parameter with the token, one parameter per header entry and a
 * "token" parameter with the callback URL. sourceId, query and baseUrl are copied unchanged, and
 * an empty filtered list is reported as a failure.
 */
package jp.melrovio.streaksplayer.streaks_api;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.melrovio.streaksplayer.ssai.api.session.SsaiSessionResponse;
import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback.SsaiSessionCallback;
import jp.melrovio.streaksplayer.streaks_api.request.ApiRequest;
import jp.melrovio.streaksplayer.streaks_api.request.SsaiSessionRequest;
import jp.melrovio.streaksplayer.streaks_api.settings.ProjectMediaSettings;

/**
 * Fetches SSAI sessions and keeps only items whose sourceId equals the settings' token, returning
 * rebuilt copies.
 */
public class SsaiSessionFetcher extends RepeatingApiFetcher<ProjectMediaSettings, SsaiSessionCallback> {

    private final ApiRequest.ResultCallback<List<SsaiSessionResponse>> callback = new ApiRequest.ResultCallback<List<SsaiSessionResponse>>() {
        @Override
        public void onSuccess(List<SsaiSessionResponse> model) {

            int size = model.size();
            List<SsaiSessionResponse> newList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                SsaiSessionResponse item = model.get(i);
                // Util.areEqual treats two nulls as equal, so with a null token only items with a
                // null sourceId are kept.
                if (item != null && Util.areEqual(item.sourceId, settings.getToken())) {
                    // Example: trackingUrl ".../x", token "s1", headers {k=v} and callback URL
                    // "cb" give ".../x?id=s1&k=v&token=cb". Header parameters follow the map's
                    // iteration order.
                    Uri.Builder builder = Uri.parse(item.trackingUrl).buildUpon();
                    String token = settings.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        builder.appendQueryParameter("id", token);
                    }
                    Map<String, String> headers = settings.getHeaders();
                    if (headers != null) {
                        for (String key : headers.keySet()) {
                            String value = headers.get(key);
                            // A null header value still adds its key, with an empty value.
                            if (value == null) {
                                value = "";
                            }
                            builder.appendQueryParameter(key, value);
                        }
                    }
                    String callback = settings.getCallbackUrl();
                    if (!TextUtils.isEmpty(callback)) {
                        builder.appendQueryParameter("token", callback);
                    }

                    SsaiSessionResponse it = new SsaiSessionResponse();
                    it.sourceId = item.sourceId;
                    it.query = item.query;
                    it.trackingUrl = builder.build().toString();
                    it.baseUrl = item.baseUrl;
                    newList.add(it);
                }
            }

            if (newList.isEmpty()) {
                // Reached both for an empty response and when no sourceId matched.
                notifyFailure(new IllegalStateException("sourceIdが合致する結果が得られませんでした"));
            } else {
                for (SsaiSessionCallback callback : callbacks) {
                    callback.onGetModel(newList);
                }
            }
        }

        @Override
        public void onFail(Exception e) {
            notifyFailure(e);
        }
    };

    /**
     * Calls each callback directly instead of posting to handler.
     */
    private void notifyFailure(Exception e) {
        for (SsaiSessionCallback callback : callbacks) {
            callback.onGetModelFailed(e);
        }
    }


    @Override
    ApiRequest.ResultCallback<List<SsaiSessionResponse>> createCallback() {
        return callback;
    }

    @Override
    ApiRequest<ProjectMediaSettings, List<SsaiSessionResponse>> createRequest() {
        return new SsaiSessionRequest(handler.getLooper());
    }
}
