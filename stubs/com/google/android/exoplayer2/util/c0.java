// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Utilities. */
public final class c0 {
    private c0() {
    }

    /** Content type from the extension or the URI's path: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other. */
    public static int a(Uri uri, String extension) {
        String name = extension != null ? "." + extension : uri.getPath();
        name = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (name.endsWith(".mpd")) {
            return 0;
        } else if (name.endsWith(".m3u8")) {
            return 2;
        } else if (name.matches(".*\\.isml?(/manifest(\\(.+\\))?)?")) {
            return 1;
        }
        return 3;
    }

    /** Null-safe equals. */
    public static boolean a(Object first, Object second) {
        return Util.areEqual(first, second);
    }

    /** Compares two longs: -1, 0 or 1. */
    public static int b(long first, long second) {
        return Long.compare(first, second);
    }

    /** Integer division rounded up. */
    public static int a(int numerator, int denominator) {
        return (numerator + denominator - 1) / denominator;
    }

    /** Splits value around the regex, keeping trailing empty strings. */
    public static String[] b(String value, String regex) {
        return value.split(regex, -1);
    }

    /** The codecs of one track type (2 video, 1 audio) in a codecs string, or null when none. */
    public static String a(String codecs, int trackType) {
        if (codecs == null) {
            return null;
        }
        List<String> found = new ArrayList<>();
        for (String codec : codecs.trim().split("(\\s*,\\s*)")) {
            String lower = codec.toLowerCase(Locale.ROOT);
            boolean video = lower.matches("(avc|hvc|hev|vp0?[89]|av01|dvh|mp4v).*");
            boolean audio = lower.matches("(mp4a|ac-3|ec-3|opus|flac|alac|dtsc).*");
            if ((trackType == 2 && video) || (trackType == 1 && audio)) {
                found.add(codec);
            }
        }
        return found.isEmpty() ? null : String.join(",", found);
    }

    /** The system's language tags, preferred first. */
    public static String[] c() {
        LocaleList locales = LocaleList.getDefault();
        String[] codes = new String[locales.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = locales.get(i).toLanguageTag();
        }
        return codes;
    }

    /** The display size in pixels. */
    public static Point b(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
