// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/** What to read: a URI and a byte range. */
public final class h {
    /** The URI. */
    public final Uri a_4;
    public final long position;
    /** Length to read, or -1 for all. */
    public final long length;
    public final String key;
    public final int flags;

    public h(Uri uri, long position, long length, String key, int flags) {
        this.a_4 = uri;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }
}
