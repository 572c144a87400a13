// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.List;

import jp.melrovio.streaksplayer.model.DateRangeParams;

/** An HLS media playlist. */
public final class e {
    /** The playlist's tag lines. */
    public final List<String> b;
    /** Whether it has #EXT-X-ENDLIST. */
    public final boolean l;
    public final List<a> o;

    public e(List<String> tags, boolean hasEndTag, List<a> segments) {
        this.b = tags;
        this.l = hasEndTag;
        this.o = segments;
    }

    /** A segment. */
    public static final class a {
        public final String a;
        /** Start time in us from the start of the playlist. */
        public final long g;
        /** The #EXT-X-DATERANGE before the segment, or null. */
        public final DateRangeParams n;

        public a(String url, long startTimeUs, DateRangeParams dateRange) {
            this.a = url;
            this.g = startTimeUs;
            this.n = dateRange;
        }
    }
}
