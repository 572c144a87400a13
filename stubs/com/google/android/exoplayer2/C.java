// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2;

/** Constants. */
public final class C {
    /** An unset time or duration. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
