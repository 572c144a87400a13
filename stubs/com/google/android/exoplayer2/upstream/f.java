// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/** A data source. */
public interface f {
    /** Opens the spec and returns its length, or -1 when unknown. */
    long a(h dataSpec) throws IOException;

    /** Reads into buffer; -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    /** Creates data sources. */
    interface a {
        f a();
    }
}
