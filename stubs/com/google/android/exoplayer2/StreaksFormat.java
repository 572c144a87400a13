// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2;

/** A media format; -1 marks an unknown value. */
public final class StreaksFormat {
    public final String codecs;
    public final int bitrate;
    public final int width;
    public final int height;
    public final int channelCount;
    public final String language;
    public final int selectionFlags;

    public StreaksFormat(String codecs, int bitrate, int width, int height, int channelCount,
                         String language, int selectionFlags) {
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.channelCount = channelCount;
        this.language = language;
        this.selectionFlags = selectionFlags;
    }

    /** width * height, or -1 when either is unknown. */
    public int getPixelCount() {
        return width == -1 || height == -1 ? -1 : width * height;
    }
}
