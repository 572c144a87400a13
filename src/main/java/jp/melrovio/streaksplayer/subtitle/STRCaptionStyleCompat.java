/*
 * Holds immutable colours and a typeface for text subtitles, with a white-on-black default.
 */
package jp.melrovio.streaksplayer.subtitle;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Colours and typeface of text subtitles.
 */
public class STRCaptionStyleCompat {
    /**
     * STRSubtitleView starts with this style until setStyle is called, and falls back to it when
     * the system caption settings are off.
     */
    public static final STRCaptionStyleCompat DEFAULT = new STRCaptionStyleCompat(Color.WHITE, Color.BLACK, null);

    public final int foregroundColor;
    public final int backgroundColor;
    public final Typeface typeface;

    public STRCaptionStyleCompat(int foregroundColor, int backgroundColor, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.typeface = typeface;
    }
}
