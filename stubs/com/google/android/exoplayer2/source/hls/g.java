// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.source.hls.playlist.d;
import com.google.android.exoplayer2.source.hls.playlist.e;

/** The HLS manifest of a window: master and media playlist. */
public final class g {
    public final d a;
    public final e b;

    public g(d masterPlaylist, e mediaPlaylist) {
        this.a = masterPlaylist;
        this.b = mediaPlaylist;
    }
}
