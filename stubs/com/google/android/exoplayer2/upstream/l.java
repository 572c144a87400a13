// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Creates data sources for any URI from an HTTP data source factory. */
public class l implements f.a {
    private final Context context;
    private final f.a httpFactory;
    private String userAgent;

    public l(Context context, f.a httpFactory) {
        this.context = context;
        this.httpFactory = httpFactory;
    }

    /** Sends this User-Agent instead of the HTTP factory's. */
    public void a(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public f a() {
        k source = (k) httpFactory.a();
        source.context = context;
        if (userAgent != null) {
            source.userAgent = userAgent;
        }
        return source;
    }
}
