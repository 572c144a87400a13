/*
 * Fetches an SSAI ad information document with a GET to a caller-supplied full URL and delivers
 * the Gson-mapped AdInfo to a ResultCallback on handler's looper. No default URL or path building
 * is applied; the settings' base URL is used as is. Parsing happens on OkHttp's thread, so mapping
 * errors are reported through onFail.
 */
package jp.melrovio.streaksplayer.streaks_api.request;

import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import jp.melrovio.streaksplayer.ssai.api.ad.AdInfo;
import jp.melrovio.streaksplayer.streaks_api.settings.StreaksApiSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class SsaiAdInfoRequest extends ApiRequest<StreaksApiSettings, AdInfo> {

    public SsaiAdInfoRequest(Looper handlerLooper) {
        super(handlerLooper);
    }

    @Override
    public CallHandle execute(StreaksApiSettings settings, ResultCallback<AdInfo> callback) {
        // getBaseUrl must already be the complete endpoint; no default is substituted, and
        // settings must be non-null.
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
            public void onResponse(Call call, Response response) {
                if (call.isCanceled()) {
                    return;
                }

                if (response.isSuccessful() && response.body() != null) {
                    Gson gson = new Gson();
                    try{
                        // Gson reads straight from the body's character stream, so the AdInfo is
                        // fully built before anything is posted.
                        AdInfo adInfo = gson.fromJson(response.body().charStream(), AdInfo.class);
                        // The response is closed explicitly in every branch, because a stream read
                        // does not close it the way string() does.
                        response.close();
                        handler.post(() -> callback.onSuccess(adInfo));
                    } catch (Exception e) {
                        response.close();
                        handler.post(() -> callback.onFail(e));
                    }
                } else {
                    response.close();
                    // A non-2xx status or a missing body reports an IOException carrying the HTTP
                    // status code.
                    handler.post(() -> callback.onFail(new IOException("SSAI向けadInfo取得に失敗しました。code:" + response.code())));
                }
            }
        });
        return new CallHandle(call);
    }
}
