/*
 * Performs a plain GET to a caller-supplied full URL and hands back the response body as a raw
 * string on handler's looper. It builds no default URL and does no parsing; the caller interprets
 * the text. Transport failures, read errors and non-2xx statuses reach onFail, and once the call
 * is cancelled nothing is reported.
 */
package jp.melrovio.streaksplayer.streaks_api.request;

import android.os.Looper;

import java.io.IOException;

import jp.melrovio.streaksplayer.streaks_api.settings.StreaksApiSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class StreaksApiRequest extends ApiRequest<StreaksApiSettings, String> {

    public StreaksApiRequest(Looper handlerLooper) {
        super(handlerLooper);
    }

    @Override
    public CallHandle execute(StreaksApiSettings settings, ResultCallback<String> callback) {
        // getBaseUrl is used as the complete request URL, so settings must be non-null and carry
        // the full endpoint.
        Request request = buildGetRequest(settings.getBaseUrl(), buildHeaders(settings));
        Call call = stop().newCall(request);
        call.enqueue(callback == null ? loggingCallback : new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }

                handler.post(() -> callback.onFail(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (call.isCanceled()) {
                    return;
                }

                if (response.isSuccessful() && response.body() != null) {
                    // string() can throw IOException, which is passed to the callback as a failure.
                    String json;
                    try {
                        // The body is read here on OkHttp's thread, so only the finished string is
                        // posted.
                        json = response.body().string();
                    } catch (IOException e) {
                        handler.post(() -> callback.onFail(e));
                        return;
                    }
                    handler.post(() -> callback.onSuccess(json));
                } else {
                    // Non-2xx responses, or responses with no body, report an IOException carrying
                    // the HTTP status code.
                    handler.post(() -> callback.onFail(new IOException("データ取得に失敗しました。code:" + response.code())));
                }
                // Reached after both the success and the status-failure branches, so those
                // responses are closed once after their result is posted.
                response.close();
            }
        });
        return new CallHandle(call);
    }
}
