/*
 * Fetches a three-day event listing for one EPG of a project with a GET and hands the parsed
 * STREPG to a ResultCallback on handler's looper. execute fills in a default base URL when the
 * settings have none, builds the path with buildUrl, and sends the request through the shared
 * client from stop(). Each outcome is mapped to onSuccess or onFail; once the call is cancelled,
 * nothing is reported.
 */
package jp.melrovio.streaksplayer.streaks_api.request;

import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.IOException;

import jp.melrovio.streaksplayer.model.STREPG;
import jp.melrovio.streaksplayer.streaks_api.settings.EPGSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EpgRequest extends ApiRequest<EPGSettings, STREPG> {
    public static final String TAG4 = "a";

    public EpgRequest(String baseUrl, String apiKey, Looper handlerLooper) {
        super(handlerLooper);
    }

    /**
     * Example: base "B/v1", project "p1" and epg "e1" give B/v1/projects/p1/epgs/e1/3days_events.
     * appendPath escapes each id, so a slash inside an id stays within one segment.
     */
    public Uri buildUrl(String baseUrl, String projectId, String epgId) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        return builder
                .appendPath("projects")
                .appendPath(projectId)
                .appendPath("epgs")
                .appendPath(epgId)
                .appendPath("3days_events")
                .build();
    }

    @Override
    public CallHandle execute(EPGSettings settings, ResultCallback<STREPG> callback) {
        // Unlike most sibling requests, null settings are tolerated here: nothing is sent and the
        // caller gets a null handle instead of a CallHandle.
        if (settings == null) {
            return null;
        }

        String baseUrl = settings.getBaseUrl();
        if (baseUrl == null) {
            baseUrl = "https://epg.api.player-service.example/v1";
        }

        OkHttpClient client = stop();
        Uri url = buildUrl(baseUrl, settings.getProjectId(), settings.getEpgId());
        // Only the base headers are sent, meaning User-Agent when set; no API key header is added
        // for this endpoint.
        Request request = buildGetRequest(url.toString(), buildHeaders(settings));
        Call call = client.newCall(request);
        // Without a result callback, loggingCallback silently discards the outcome.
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
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    try {
                        String json = response.body().string();
                        // The body is read fully and parsed into a generic tree first.
                        // STREPG.parse runs inside the posted runnable, so it executes on
                        // handler's thread, outside this try.
                        JsonElement obj = gson.fromJson(json, JsonElement.class);
                        handler.post(() -> callback.onSuccess(STREPG.parse(obj)));
                    } catch (Exception e) {
                        handler.post(() -> callback.onFail(e));
                    }
                } else {
                    // A non-2xx status or a missing body closes the response and reports an
                    // IOException whose message carries the HTTP status code.
                    response.close();
                    handler.post(() -> callback.onFail(new IOException("番組表取得に失敗しました。code:" + response.code())));
                }
            }
        });
        return new CallHandle(call);
    }
}
