// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2;

/** Playback speed and pitch. */
public final class PlaybackParameters {
    public static final PlaybackParameters a = new PlaybackParameters(1f, 1f);
    /** Speed. */
    public final float b;
    /** Pitch. */
    public final float c;

    public PlaybackParameters(float speed, float pitch) {
        this.b = speed;
        this.c = pitch;
    }
}
