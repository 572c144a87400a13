// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.StreaksFormat;
import com.google.android.exoplayer2.offline.f;

import java.util.ArrayList;
import java.util.List;

/** An HLS master playlist. */
public final class d implements com.google.android.exoplayer2.offline.d<d> {
    public final List<b> f;
    public final List<a> h;
    public final List<a> i;
    /** Format of audio muxed into the variants, or null. */
    public final StreaksFormat k;

    public d(List<b> variants, List<a> audios, List<a> subtitles, StreaksFormat muxedAudioFormat) {
        this.f = variants;
        this.h = audios;
        this.i = subtitles;
        this.k = muxedAudioFormat;
    }

    /** Keeps the variants (group 0), audios (1) and subtitles (2) the keys name. */
    @Override
    public d a(List<f> streamKeys) {
        return new d(filter(f, 0, streamKeys), filter(h, 1, streamKeys), filter(i, 2, streamKeys), k);
    }

    private static <T> List<T> filter(List<T> items, int group, List<f> streamKeys) {
        List<T> kept = new ArrayList<>();
        for (int index = 0; index < items.size(); index++) {
            for (f key : streamKeys) {
                if (key.b == group && key.c == index) {
                    kept.add(items.get(index));
                    break;
                }
            }
        }
        return kept;
    }

    /** An alternative rendition (audio or subtitles). */
    public static final class a {
        public final Uri a;
        public final StreaksFormat b;
        public final String c;

        public a(Uri url, StreaksFormat format, String groupId) {
            this.a = url;
            this.b = format;
            this.c = groupId;
        }
    }

    /** A variant stream. */
    public static final class b {
        public final Uri a;
        public final StreaksFormat b;
        public final String c;
        public final String d;
        public final String e;
        public final String f;

        public b(Uri url, StreaksFormat format, String videoGroupId, String audioGroupId,
                 String subtitleGroupId, String captionGroupId) {
            this.a = url;
            this.b = format;
            this.c = videoGroupId;
            this.d = audioGroupId;
            this.e = subtitleGroupId;
            this.f = captionGroupId;
        }
    }
}
