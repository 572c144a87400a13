// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.b0;

import java.io.IOException;

/** A media source. */
public interface m {
    /**
     * Starts loading. The listener hears the timeline, again each time a live source refreshes it,
     * or the load error, on the looper of the thread that called this.
     */
    void prepare(b listener);

    /** Stops loading and refreshing. */
    void release();

    /** Hears what a source loads. */
    interface b {
        void onTimeline(b0 timeline);

        void onError(IOException error);
    }
}
