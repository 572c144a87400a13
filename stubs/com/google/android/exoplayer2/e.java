// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2;

/** Time conversions. */
public final class e {
    private e() {
    }

    /** Microseconds to milliseconds; an unset time stays unset. */
    public static long b(long timeUs) {
        return timeUs == C.TIME_UNSET ? C.TIME_UNSET : timeUs / 1000;
    }
}
