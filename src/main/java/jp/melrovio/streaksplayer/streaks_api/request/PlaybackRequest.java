/*
 * Fetches playback media data for one media of a project with an authenticated GET and delivers an
 * STRMedia to a ResultCallback on handler's looper. execute fills a default base URL when none is
 * set, adds the API key header, and enqueues the call on the shared client from stop(). Unlike the
 * other readers, the raw body string goes straight to STRMediaUtil.fromJson, with no Gson tree
 * step. Once the call is cancelled, nothing is reported.
 */
package jp.melrovio.streaksplayer.streaks_api.request;

import android.net.Uri;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import jp.melrovio.streaksplayer.model.STRMedia;
import jp.melrovio.streaksplayer.streaks_api.settings.PlaybackApiSettings;
import jp.melrovio.streaksplayer.util.STRMediaUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PlaybackRequest extends ApiRequest<PlaybackApiSettings, STRMedia> {
    public static final String TAG6 = "c";

    public PlaybackRequest(Looper handlerLooper) {
        super(handlerLooper);
    }

    /**
     * Example: base "B/v1", project "p1" and media "m1" give B/v1/projects/p1/medias/m1. The media
     * id is appended without escaping, while the project id is escaped.
     */
    public Uri buildUrl(String baseUrl, String projectId, String mediaId) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        return builder
                .appendPath("projects")
                .appendPath(projectId)
                .appendPath("medias")
                .appendEncodedPath(mediaId)
                .build();
    }

    @Override
    Map<String, String> buildHeaders(PlaybackApiSettings settings) {
        Map<String, String> headers = super.buildHeaders(settings);
        if (settings.getApiKey() != null) {
            headers.put("X-Streaks-Api-Key", settings.getApiKey());
        }
        return headers;
    }

    @Override
    public CallHandle execute(PlaybackApiSettings settings, ResultCallback<STRMedia> callback) {
        // Requires non-null settings, because getBaseUrl is called before any check.
        String baseUrl = settings.getBaseUrl();
        if (baseUrl == null) {
            baseUrl = "https://playback.api.player-service.example/v1";
        }

        OkHttpClient client = stop();
        Uri url = buildUrl(baseUrl, settings.getProjectId(), settings.getMediaId());
        Request request = buildGetRequest(url.toString(), buildHeaders(settings));
        Call call = client.newCall(request);
        // Without a result callback, the outcome goes to loggingCallback and is discarded.
        call.enqueue(callback == null ? loggingCallback : new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }

                // This failure is delivered through handler.
                handler.post(() -> callback.onFail(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (call.isCanceled()) {
                    return;
                }

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // Only reading the body happens inside this try. STRMediaUtil.fromJson
                        // runs later on handler's thread, so its exceptions do not reach this
                        // catch.
                        String json = response.body().string();
                        handler.post(() -> callback.onSuccess(STRMediaUtil.fromJson(json)));
                    } catch (Exception e) {
                        handler.post(() -> callback.onFail(e));
                    }
                } else {
                    // A non-2xx status or a missing body closes the response and reports an
                    // IOException carrying the HTTP status code.
                    response.close();
                    handler.post(() -> callback.onFail(new IOException("メディア取得に失敗しました。code:" + response.code())));
                }
            }
        });

        return new CallHandle(call);
    }
}
