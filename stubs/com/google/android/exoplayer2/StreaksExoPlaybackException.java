// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2;

/** A playback error. */
public class StreaksExoPlaybackException extends Exception {
    public StreaksExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
