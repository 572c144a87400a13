// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2;

import java.io.IOException;

/** A manifest or date that could not be parsed. */
public class StreaksParserException extends IOException {
    public StreaksParserException(String message) {
        super(message);
    }

    public StreaksParserException(Throwable cause) {
        super(cause);
    }
}
