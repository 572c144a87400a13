/*
 * Fetches live information for one media of a project with an authenticated GET and delivers the
 * parsed STRLiveInfo to a ResultCallback on handler's looper. execute substitutes a default base
 * URL when none is set, adds the API key header through buildHeaders, and enqueues the call on the
 * shared client. The response is parsed into a JSON tree and converted in a posted runnable.
 * Failures, non-2xx statuses and parse errors reach onFail; once the call is cancelled, nothing is
 * reported.
 */
package jp.melrovio.streaksplayer.streaks_api.request;

import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Map;

import jp.melrovio.streaksplayer.model.STRLiveInfo;
import jp.melrovio.streaksplayer.streaks_api.settings.LiveInfoSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LiveInfoRequest extends ApiRequest<LiveInfoSettings, STRLiveInfo> {
    public static final String TAG5 = "b";

    public LiveInfoRequest(Looper handlerLooper) {
        super(handlerLooper);
    }

    /**
     * Example: base "B/v1", project "p1" and media "m1" give B/v1/projects/p1/lives/m1. The media
     * id is appended pre-encoded, so a slash in it adds path segments, while the project id is
     * escaped.
     */
    public Uri buildUrl(String baseUrl, String projectId, String mediaId) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        return builder
                .appendPath("projects")
                .appendPath(projectId)
                .appendPath("lives")
                .appendEncodedPath(mediaId)
                .build();
    }

    @Override
    Map<String, String> buildHeaders(LiveInfoSettings settings) {
        Map<String, String> headers = super.buildHeaders(settings);
        if (settings.getApiKey() != null) {
            headers.put("X-Streaks-Api-Key", settings.getApiKey());
        }
        return headers;
    }

    @Override
    public CallHandle execute(LiveInfoSettings settings, ResultCallback<STRLiveInfo> callback) {
        // settings is dereferenced directly, so callers must pass non-null settings.
        String baseUrl = settings.getBaseUrl();
        if (baseUrl == null) {
            baseUrl = "https://data.api.player-service.example/v1";
        }

        OkHttpClient client = stop();
        Uri url = buildUrl(baseUrl, settings.getProjectId(), settings.getMediaId());
        Request request = buildGetRequest(url.toString(), buildHeaders(settings));
        Call call = client.newCall(request);
        // Without a result callback, loggingCallback discards the outcome.
        call.enqueue(callback == null ? loggingCallback : new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }

                // This failure is posted to handler like the other outcomes.
                handler.post(() -> callback.onFail(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Once cancelled, neither success nor failure is posted, so callers that cancel
                // get no callback.
                if (call.isCanceled()) {
                    return;
                }

                if (response.isSuccessful() && response.body() != null) {
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    try {
                        String json = response.body().string();
                        JsonElement obj = gson.fromJson(json, JsonElement.class);
                        // STRLiveInfo.parse runs later on handler's thread, so an exception it
                        // throws is not caught by this block.
                        handler.post(() -> callback.onSuccess(STRLiveInfo.parse(obj)));
                    } catch (Exception e) {
                        handler.post(() -> callback.onFail(e));
                    }
                } else {
                    // A non-2xx status or a missing body closes the response and reports an
                    // IOException carrying the HTTP status code.
                    response.close();
                    handler.post(() -> callback.onFail(new IOException("ライブ情報取得に失敗しました。code:" + response.code())));
                }
            }
        });
        return new CallHandle(call);
    }
}
