/*
 * Sends monitoring data as OkHttp GET requests, encoding each parameter into the query string of a
 * URL built from host and path. Numbers and booleans become text. Maps and arrays are turned into
 * JSON-like strings by valueToString, mapToJson and arrayToJson, which call each other for nested
 * values. The client is built on first use with an interceptor that retries failed calls, and
 * results reach the caller's listener through the handler created with the sender. When disabled,
 * requests are built but not sent, and the listener is told they succeeded.
 */
package jp.melrovio.streaksplayer.monitor;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.net.ProtocolException;
import java.security.cert.CertificateException;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpSender {
    public static final String TAG = "d";
    private final String host;
    private final String userAgent;
    /**
     * Created in the constructor with the constructing thread's Looper, so that thread must have
     * one; listener callbacks are posted there.
     */
    private final Handler handler;
    private OkHttpClient client;
    private boolean disabled = false;

    public interface ResponseListener {
        default void onSuccess() {
        }

        default void onFailure() {
        }
    }

    public HttpSender(String host, String userAgent) {
        this.host = host;
        this.userAgent = userAgent;
        this.handler = new Handler();
    }

    /**
     * Non-String keys and values that convert to null are skipped. Values starting with { or [ are
     * written raw as nested JSON, all others quoted: {a=1, b={c=true}} becomes
     * {"a":"1","b":{"c":"true"}}. A plain String starting with either is also written raw. A map
     * with no kept entries yields null, so its parent drops it.
     */
    private String mapToJson(Map map) {
        StringBuilder json = new StringBuilder();

        Iterator keys = map.keySet().iterator();

        while(keys.hasNext()) {
            Object o = keys.next();
            if (o instanceof String) {
                String key = (String) o;
                String value = valueToString(map.get(key));
                if (value != null) {
                    if (json.length() != 0) {
                        json.append(",");
                    }

                    boolean needsQuote = true;
                    if (value.startsWith("{") || value.startsWith("[")) {
                        needsQuote = false;
                    }

                    json.append('\"')
                            .append(escapeJson(key))
                            .append('\"')
                            .append(":");
                    if (needsQuote) {
                        json.append('\"');
                    }

                    json.append(needsQuote ? escapeJson(value) : value);
                    if (needsQuote) {
                        json.append('\"');
                    }
                }
            }
        }

        return json.length() != 0 ? "{" + json.toString() + "}" : null;
    }

    /**
     * Backslashes are escaped first so the backslashes added before quotes are not doubled again.
     */
    private static String escapeJson(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Every kept element is quoted, even numbers, and null or empty conversions are skipped: {1,
     * "", "x"} gives ["1","x"]. An array with nothing kept gives an empty string rather than [].
     */
    private String arrayToJson(Object[] objs) {
        StringBuilder json = new StringBuilder();

        Object[] items = objs;
        int count = objs.length;

        for(int i = 0; i < count; ++i) {
            Object obj = items[i];
            String value = valueToString(obj);
            if (!TextUtils.isEmpty(value)) {
                json.append(json.length() == 0 ? "[" : ",")
                        .append('\"')
                        .append(escapeJson(value))
                        .append('\"');
            }
        }

        if (json.length() != 0) {
            json.append("]");
        }

        return json.toString();
    }

    private OkHttpClient getClient() {
        if (client != null) return client;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp's own connection retry is off so the interceptor below alone decides how many
        // attempts are made.
        builder.retryOnConnectionFailure(false);
        // 失敗時は1秒おきに最大3回まで送信を試みる
        builder.addInterceptor(chain -> {
            // Trace for three retryable failures: attempt 1 fails, wait, retries becomes 2;
            // attempt 2 fails, wait, retries becomes 3; attempt 3 fails and 3 <= retries rethrows.
            // That is three attempts and two waits on the calling thread.
            int retries = 1;
            Request request = chain.request();
            while (true) {
                try {
                    return retries <= 3 ? chain.proceed(request) : null;
                } catch (Exception e) {
                    // A cancelled call and errors rejected by shouldRetry are rethrown at once,
                    // without waiting.
                    if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                        throw e;
                    } else if (!shouldRetry(e)) {
                        throw e;
                    } else if (3 <= retries) {
                        throw e;
                    }
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt during the wait ends the retries with an unchecked exception.
                    throw new RuntimeException(e);
                }
                retries++;
            }
        });

        client = builder.build();
        return client;
    }

    /**
     * Types that valueToString converts; String[] and Map become JSON-like text, while a plain
     * String is handled separately by buildUrl.
     */
    private boolean isSerializable(Object element) {
        return element instanceof Integer
                || element instanceof Long
                || element instanceof Boolean
                || element instanceof Float
                || element instanceof String[]
                || element instanceof Map;
    }

    /**
     * A null value, a primitive array or any other unhandled type throws inside the try and yields
     * null.
     */
    private String valueToString(Object object) {
        try {
            if (object instanceof Integer
                    || object instanceof Long
                    || object instanceof Boolean
                    || object instanceof Float) {
                return String.valueOf(object);
            }
            if (object.getClass().isArray()) {
                return arrayToJson((Object[]) object);
            }
            if (object instanceof Map) {
                return mapToJson((Map) object);
            }
            return (String) object;

        } catch (Exception e) {
            Objects.toString(object);
        }
        return null;
    }

    /**
     * A host without a scheme gets an https prefix, and path is added as one segment. Null values and
     * types that are neither serializable nor String are dropped. Serializable values that convert
     * to empty are dropped, but a plain empty String is kept.
     */
    public String buildUrl(String path, Map<String, Object> params) {
        Uri.Builder uriBuilder = Uri.parse(host != null && host.contains("://") ? host : "https://" + host).buildUpon();
        uriBuilder.appendPath(path);

        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator == null == false && iterator.hasNext()) {
                String key = iterator.next();
                Object value = params.get(key);
                String paramValue;
                if (isSerializable(value)) {
                    paramValue = valueToString(value);
                    if (TextUtils.isEmpty(paramValue)) {
                        continue;
                    }
                } else if (value instanceof String) {
                    paramValue = (String) value;
                } else {
                    Objects.toString(value);
                    continue;
                }
                uriBuilder.appendQueryParameter(key, paramValue);
            }
        }

        return uriBuilder.build().toString();
    }

    public void send(String path, Map<String, Object> params, ResponseListener listener) {
        // The URL and request are built even when sending is disabled.
        Request.Builder requestBuilder = new Request.Builder().url(buildUrl(path, params));
        if (userAgent != null) {
            requestBuilder.addHeader("User-Agent", userAgent);
        }
        Request request = requestBuilder.build();

        // Disabled: nothing is enqueued, and onSuccess runs immediately on the calling thread
        // rather than through handler.
        if (this.disabled) {
            Objects.toString(request);
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }

        // Without a listener the shared defaultCallback only closes responses. With one, the
        // response is closed and onSuccess or onFailure is posted to handler. onResponse fires for
        // every HTTP status, so an error status also reaches onSuccess.
        getClient().newCall(request).enqueue(listener == null ? defaultCallback : new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(listener::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                handler.post(listener::onSuccess);
            }
        });
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    private final Callback defaultCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            call.request().toString();
        }

        @Override
        public void onResponse(Call call, Response response) {
            response.close();
        }
    };

    /**
     * Protocol errors, an unverified peer and handshake failures caused by a certificate are
     * treated as permanent; every other exception is retried.
     */
    boolean shouldRetry(Exception e) {
        boolean retry = true;
        if (e instanceof ProtocolException) {
            retry = false;
        } else if (e instanceof SSLPeerUnverifiedException) {
            retry = false;
        } else if (e instanceof SSLHandshakeException && e.getCause() instanceof CertificateException) {
            retry = false;
        }
        return retry;
    }
}
