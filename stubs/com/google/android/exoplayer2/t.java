// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2;

/** A player. */
public interface t {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** Whether the current window is dynamic (live). */
    boolean c();

    long getDuration();

    long getContentPosition();

    /** Current timeline. */
    b0 e();

    /** Player events. */
    interface b {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        /** reason 1 is a seek. */
        default void onPositionDiscontinuity(int reason) {
        }

        default void onTimelineChanged(b0 timeline, int reason) {
        }
    }
}
