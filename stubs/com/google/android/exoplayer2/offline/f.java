// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.offline;

/** Names one stream: period, group and track index. */
public final class f {
    public final int a;
    public final int b;
    public final int c;

    public f(int periodIndex, int groupIndex, int trackIndex) {
        this.a = periodIndex;
        this.b = groupIndex;
        this.c = trackIndex;
    }
}
