// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.drm.d;

/** Creates media sources. */
public interface o {
    /** Content types handled (0 DASH, 1 SmoothStreaming, 2 HLS, 3 other). */
    int[] getSupportedTypes();

    o setDrmSessionManager(d<?> drmSessionManager);

    m createMediaSource(Uri uri);
}
