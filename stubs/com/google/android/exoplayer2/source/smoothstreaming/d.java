// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.source.q;
import com.google.android.exoplayer2.upstream.f;

/** SmoothStreaming media sources. */
public final class d {
    private d() {
    }

    /** Creates SmoothStreaming media sources. */
    public static final class b extends q.a {
        public b(f.a dataSourceFactory) {
            super(dataSourceFactory, 1);
        }
    }
}
