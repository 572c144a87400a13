// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.StreaksFormat;

import java.util.List;

/** Mapped track selection. */
public final class e {
    private e() {
    }

    /** The track groups of each renderer. */
    public static final class a {
        public final List<List<StreaksFormat>> rendererTracks;

        public a(List<List<StreaksFormat>> rendererTracks) {
            this.rendererTracks = rendererTracks;
        }

        /** Renderer count. */
        public int a() {
            return rendererTracks.size();
        }
    }
}
