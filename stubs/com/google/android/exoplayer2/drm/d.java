// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.drm;

/** A DRM session manager. */
public interface d<T> {
    d<Object> DUMMY = new d<Object>() {
    };

    /** The manager for content without DRM. */
    @SuppressWarnings("unchecked")
    static <T> d<T> a() {
        return (d<T>) DUMMY;
    }
}
