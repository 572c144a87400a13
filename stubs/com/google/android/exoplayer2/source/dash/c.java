// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.source.q;
import com.google.android.exoplayer2.upstream.f;

/** DASH media sources. */
public final class c {
    private c() {
    }

    /** Creates DASH media sources. */
    public static final class d extends q.a {
        public d(f.a dataSourceFactory) {
            super(dataSourceFactory, 0);
        }
    }
}
