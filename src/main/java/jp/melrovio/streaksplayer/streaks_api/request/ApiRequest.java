/*
 * Base for the API requests. Its Handler delivers results to a ResultCallback on a chosen looper,
 * and stop() provides one lazily built OkHttpClient shared by every subclass. The client's
 * interceptor repeats a failed call once, after a one-second pause, unless the failure is a
 * cancellation or a protocol or certificate error. Helper builders turn a URL, an optional JSON
 * body and a header map into OkHttp GET or POST requests, skipping null header values. CallHandle
 * wraps the enqueued Call so callers can cancel it.
 */
package jp.melrovio.streaksplayer.streaks_api.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import java.security.cert.CertificateException;

import jp.melrovio.streaksplayer.streaks_api.settings.StreaksApiSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class ApiRequest<T extends StreaksApiSettings, V> {

    public static final String TAG = "g";
    private static OkHttpClient client;
    protected final Handler handler;

    public interface ResultCallback<T2> {
        void onSuccess(T2 resp);

        void onFail(Exception e);
    }

    public static class CallHandle {
        private final Call call;

        public CallHandle(Call call) {
            this.call = call;
        }

        public void cancel() {
            call.cancel();
        }
    }

    public ApiRequest(Looper handlerLooper) {
        // A null looper falls back to the calling thread's looper. requireNonNull then throws if
        // that thread has no looper, for example a worker thread that never called Looper.prepare.
        Looper looper = handlerLooper == null ? Looper.myLooper() : handlerLooper;
        this.handler = new Handler(Objects.requireNonNull(looper));
    }

    /**
     * Builds the client on first use and returns the same instance afterwards. Connection-failure
     * retry is switched off, so the interceptor below is the only retry policy.
     */
    static OkHttpClient stop() {
        if (client != null) {
            return client;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false);
        builder.addInterceptor(chain -> {
            Request request = chain.request();

            final int maxTimes = 2;
            final int retryInterval = 1000;
            // With maxTimes 2, a first retryable failure sleeps 1000 ms and tries again. A second
            // failure hits maxTimes <= i and is rethrown, so there are at most two attempts and
            // one wait.
            for (int i = 1; i <= maxTimes; i++) {
                try {
                    return chain.proceed(request);
                }catch (Exception e) {
                    // OkHttp reports a cancelled call with the message "Canceled". Rethrowing it
                    // at once keeps a cancelled call from being retried.
                    if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                        throw e;
                    }

                    // 再試行可否判定
                    if (!isRetryable(e)) {
                        throw e;
                    }

                    // 再試行
                    if (maxTimes <= i) {
                        // 上限
                        throw e;
                    }

                    try {
                        Thread.sleep(retryInterval);
                    } catch (InterruptedException e1) {
                        // The wait runs on OkHttp's dispatcher thread; an interrupt there is
                        // surfaced as an unchecked exception instead of another attempt.
                        throw new RuntimeException(e1);
                    }
                }
            }

            return null;
        });
        return client = builder.build();
    }

    /**
     * Any exception not excluded here counts as retryable, timeouts included. An
     * SSLHandshakeException is excluded only when its cause is a CertificateException.
     */
    private static boolean isRetryable(Exception e) {
        // プロトコルや証明書関連のエラーは再試行しない
        if (e instanceof ProtocolException) {
            return false;
        }
        if (e instanceof SSLPeerUnverifiedException) {
            return false;
        }
        if (e instanceof SSLHandshakeException) {
            if (e.getCause() instanceof CertificateException) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null settings yield a null map, which both request builders treat as no headers. User-Agent
     * is added only when it is set.
     */
    Map<String, String> buildHeaders(T settings) {
        if (settings == null) {
            return null;
        }

        Map<String, String> headers = new HashMap<>();
        if (settings.getUserAgent() != null) {
            headers.put("User-Agent", settings.getUserAgent());
        }
        return headers;
    }

    public abstract CallHandle execute(T Settings, ResultCallback<V> callback);

    /**
     * The JSON body is serialized with toString and sent as application/json. Header entries with
     * null values are dropped.
     */
    Request buildPostRequest(String url, JsonObject body, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body.toString());
        if (headers != null) {
            for (String key : headers.keySet()) {
                String v = headers.get(key);
                if (v == null) {
                    continue;
                }
                builder.addHeader(key, v);
            }
        }
        return builder.post(requestBody).build();
    }

    Request buildGetRequest(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (String key : headers.keySet()) {
                String v = headers.get(key);
                if (v == null) {
                    continue;
                }
                builder.addHeader(key, v);
            }
        }
        return builder.build();
    }

    /**
     * Used when the caller passes no result callback. Failures are dropped, and successful
     * responses are closed so the connection is released.
     */
    final Callback loggingCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // 結果コールバックがない場合は失敗を無視する
        }

        @Override
        public void onResponse(Call call, Response response) {
            response.close();
        }
    };
}
