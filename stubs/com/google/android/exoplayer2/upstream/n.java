// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.upstream;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Creates HTTP data sources with the given timeouts. */
public class n implements f.a {
    private final String userAgent;
    private final OkHttpClient client;

    public n(String userAgent, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                .followSslRedirects(allowCrossProtocolRedirects)
                .build();
    }

    @Override
    public f a() {
        return new k(null, client, userAgent);
    }
}
