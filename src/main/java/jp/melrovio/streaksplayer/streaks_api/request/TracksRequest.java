/*
 * Fetches the track list of one media of a project with an authenticated GET and delivers the
 * parsed STRTracks to a ResultCallback on handler's looper; TracksThumbnailRequest consumes this
 * result. execute fills a default base URL when none is set, adds the API key header, and enqueues
 * the call on the shared client. The body is parsed into a JSON tree and converted in a posted
 * runnable. Failures reach onFail, and once the call is cancelled nothing is reported.
 */
package jp.melrovio.streaksplayer.streaks_api.request;

import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Map;

import jp.melrovio.streaksplayer.model.STRTracks;
import jp.melrovio.streaksplayer.streaks_api.settings.TracksSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TracksRequest extends ApiRequest<TracksSettings, STRTracks> {
    public static final String TAG2 = "h";

    public TracksRequest(Looper handlerLooper) {
        super(handlerLooper);
    }

    /**
     * Example: base "B/v1", project "p1" and media "m1" give B/v1/projects/p1/medias/m1/tracks.
     * The media id is appended unescaped, while the project id is escaped.
     */
    public Uri buildUrl(String baseUrl, String projectId, String mediaId) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        return builder
                .appendPath("projects")
                .appendPath(projectId)
                .appendPath("medias")
                .appendEncodedPath(mediaId)
                .appendPath("tracks")
                .build();
    }

    @Override
    Map<String, String> buildHeaders(TracksSettings settings) {
        Map<String, String> headers = super.buildHeaders(settings);
        if (settings.getApiKey() != null) {
            headers.put("X-Streaks-Api-Key", settings.getApiKey());
        }
        return headers;
    }

    @Override
    public CallHandle execute(TracksSettings settings, ResultCallback<STRTracks> callback) {
        // settings must be non-null, since it is dereferenced before any check.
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

                // This failure is posted through handler.
                handler.post(() -> callback.onFail(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (call.isCanceled()) {
                    return;
                }

                if (response.isSuccessful() && response.body() != null) {
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    try {
                        String json = response.body().string();
                        // The body is parsed into a generic JSON tree here. STRTracks.parse runs
                        // later on handler's thread, so its exceptions are not caught by this
                        // block.
                        JsonElement obj = gson.fromJson(json, JsonElement.class);
                        handler.post(() -> callback.onSuccess(STRTracks.parse(obj)));
                    } catch (Exception e) {
                        handler.post(() -> callback.onFail(e));
                    }
                } else {
                    response.close();
                    // A non-2xx status or a missing body closes the response and reports an
                    // IOException carrying the HTTP status code.
                    handler.post(() -> callback.onFail(new IOException("トラック取得に失敗しました。code:" + response.code())));
                }
            }
        });
        return new CallHandle(call);
    }
}
