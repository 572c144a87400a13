// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Reads http(s) URIs with OkHttp and other URIs from files or the content resolver. */
public class k implements f {
    Context context;
    String userAgent;
    private final Call.Factory client;
    private InputStream stream;
    private Response response;

    public k(Context context, String userAgent, boolean allowCrossProtocolRedirects) {
        this(context, new OkHttpClient.Builder().followSslRedirects(allowCrossProtocolRedirects).build(), userAgent);
    }

    public k(Context context, Call.Factory client, String userAgent) {
        this.context = context;
        this.client = client;
        this.userAgent = userAgent;
    }

    @Override
    public long a(h dataSpec) throws IOException {
        Uri uri = dataSpec.a_4;
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            Request.Builder request = new Request.Builder().url(uri.toString());
            if (userAgent != null) {
                request.header("User-Agent", userAgent);
            }
            if (dataSpec.position != 0 || dataSpec.length != -1) {
                request.header("Range", "bytes=" + dataSpec.position + "-"
                        + (dataSpec.length == -1 ? "" : String.valueOf(dataSpec.position + dataSpec.length - 1)));
            }
            response = client.newCall(request.build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                int code = response.code();
                close();
                throw new IOException("HTTP " + code + ": " + uri);
            }
            stream = response.body().byteStream();
            return response.body().contentLength();
        }
        stream = context != null ? context.getContentResolver().openInputStream(uri) : new FileInputStream(uri.getPath());
        if (stream == null) {
            throw new IOException("Cannot open " + uri);
        }
        stream.skip(dataSpec.position);
        return dataSpec.length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return stream.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
            stream = null;
        }
        if (response != null) {
            response.close();
            response = null;
        }
    }
}
