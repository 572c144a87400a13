// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.f;
import com.google.android.exoplayer2.upstream.k;

import okhttp3.Call;

/** Creates data sources that read with the given OkHttp client. */
public class b implements f.a {
    private final Call.Factory callFactory;
    private final String userAgent;

    public b(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public f a() {
        return new k(null, callFactory, userAgent);
    }
}
