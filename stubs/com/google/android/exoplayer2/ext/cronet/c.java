// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.ext.cronet;

import android.content.Context;

/** Holds the Cronet engine; Cronet is not part of this build, so there is none. */
public final class c {
    public c(Context context, boolean preferGMSCoreCronet) {
    }
}
