// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.ext.cronet;

import com.google.android.exoplayer2.upstream.f;

import java.util.concurrent.Executor;

/**
 * Creates Cronet data sources, or, when the engine is not available (always here), data sources of
 * the fallback factory.
 */
public class b implements f.a {
    private final f.a fallbackFactory;

    public b(c cronetEngineWrapper, Executor executor, int connectTimeoutMs, int readTimeoutMs,
             boolean resetTimeoutOnRedirects, f.a fallbackFactory) {
        this.fallbackFactory = fallbackFactory;
    }

    @Override
    public f a() {
        return fallbackFactory.a();
    }
}
