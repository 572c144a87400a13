/*
 * Opens SSAI sessions for one media of a project by POSTing a JSON body and delivers the list of
 * SsaiSessionResponse to a ResultCallback on handler's looper. buildUrl forms the session
 * endpoint, buildBody packs the token, the callback URL and the ad fields, and buildPostRequest
 * combines them with the base headers. Gson maps the response array on OkHttp's thread, so mapping
 * errors reach onFail. Once the call is cancelled, nothing is reported.
 */
package jp.melrovio.streaksplayer.streaks_api.request;

import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import jp.melrovio.streaksplayer.ssai.api.session.SsaiSessionResponse;
import jp.melrovio.streaksplayer.streaks_api.settings.ProjectMediaSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class SsaiSessionRequest extends ApiRequest<ProjectMediaSettings, List<SsaiSessionResponse>> {

    public SsaiSessionRequest(Looper handlerLooper) {
        super(handlerLooper);
    }

    /**
     * Always emits an ads_params object, which is empty when ads is null. A null ad value becomes
     * "". For example, id "s", token "t" and ads {k=null} give
     * {"id":"s","token":"t","ads_params":{"k":""}}.
     */
    private JsonObject buildBody(String id, String token, Map<String, String> ads) {
        JsonObject body = new JsonObject();
        JsonObject adsParams = new JsonObject();
        body.addProperty("id", id);
        body.addProperty("token", token);
        if (ads != null) {
            for (String k : ads.keySet()) {
                String v = ads.get(k);
                if (v == null) {
                    v = "";
                }
                adsParams.addProperty(k, v);
            }
        }
        body.add("ads_params", adsParams);
        return body;
    }

    /**
     * Example: base "B/v1", project "p1" and media "m1" give
     * B/v1/projects/p1/medias/m1/ssai/session. Both ids are appended without escaping here.
     */
    public Uri buildUrl(String baseUrl, String projectId, String mediaId) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        return builder
                .appendPath("projects")
                .appendEncodedPath(projectId)
                .appendPath("medias")
                .appendEncodedPath(mediaId)
                .appendPath("ssai")
                .appendPath("session")
                .build();
    }

    @Override
    public CallHandle execute(ProjectMediaSettings settings, ResultCallback<List<SsaiSessionResponse>> callback) {
        // Requires non-null settings; a missing base URL falls back to a fixed default endpoint.
        String baseUrl = settings.getBaseUrl();
        if (baseUrl == null) {
            baseUrl = "https://ssai.api.player-service.example/v1";
        }

        // SsaiTracker sets token to the source id, the callback URL to the video URL's token
        // parameter and the headers to the media's ad fields: they go as id, token and ads_params.
        Request request = buildPostRequest(
                buildUrl(baseUrl, settings.getProjectId(), settings.getMediaId()).toString(),
                buildBody(settings.getToken(), settings.getCallbackUrl(), settings.getHeaders()),
                buildHeaders(settings)
        );
        // No API key header is added; only the base headers, meaning User-Agent when set, are
        // sent.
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
                    try {
                        // Gson maps the Collection type token to an ArrayList, which makes the
                        // assignment to List work. A JSON null body yields a null list passed to
                        // onSuccess.
                        List<SsaiSessionResponse> results = gson.fromJson(response.body().string(), new TypeToken<Collection<SsaiSessionResponse>>(){}.getType());
                        handler.post(() -> callback.onSuccess(results));
                    } catch (Exception e) {
                        handler.post(() -> callback.onFail(e));
                    }
                } else {
                    response.close();
                    // A non-2xx status or a missing body closes the response and reports an
                    // IOException carrying the HTTP status code.
                    handler.post(() -> callback.onFail(new IOException("SSAI向けセッション取得に失敗しました。code:" + response.code())));
                }
            }
        });
        return new CallHandle(call);
    }
}
