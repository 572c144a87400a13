// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.b0;

/** A media source. */
public interface m {
    /** The timeline the source exposes once prepared. */
    b0 getTimeline();
}
