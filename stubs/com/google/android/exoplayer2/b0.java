// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2;

/** A timeline: windows, each made of periods. */
public class b0 {
    public static final b0 EMPTY = new b0(new c[0], new b[0]);

    private final c[] windows;
    private final b[] periods;

    public b0(c[] windows, b[] periods) {
        this.windows = windows;
        this.periods = periods;
    }

    /** Whether the timeline has no window. */
    public boolean c() {
        return windows.length == 0;
    }

    /** Window count. */
    public int b() {
        return windows.length;
    }

    /** Copies window index into out. */
    public c a(int index, c out) {
        c w = windows[index];
        out.d = w.d;
        out.f = w.f;
        out.h = w.h;
        out.j = w.j;
        out.k = w.k;
        out.m = w.m;
        return out;
    }

    /** Copies period index into out. */
    public b a(int index, b out) {
        b p = periods[index];
        out.d = p.d;
        out.positionInWindowUs = p.positionInWindowUs;
        out.adGroupTimesUs = p.adGroupTimesUs;
        out.playedAdGroups = p.playedAdGroups;
        return out;
    }

    /** A window. */
    public static final class c {
        /** Manifest, or null. */
        public Object d;
        /** Window start in wall-clock ms, or unset. */
        public long f = C.TIME_UNSET;
        /** Whether the window may still change (a live stream). */
        public boolean h;
        /** First and last period index. */
        public int j;
        public int k;
        /** Duration in us, or unset. */
        public long m = C.TIME_UNSET;

        /** Duration in ms, or unset. */
        public long c() {
            return e.b(m);
        }
    }

    /** A period, with its ad groups. */
    public static final class b {
        /** Duration in us, or unset. */
        public long d = C.TIME_UNSET;
        public long positionInWindowUs;
        /** Ad group times in us; Long.MIN_VALUE is an ad group at the period end. */
        public long[] adGroupTimesUs = new long[0];
        public boolean[] playedAdGroups = new boolean[0];

        /** Ad group count. */
        public int a() {
            return adGroupTimesUs.length;
        }

        /** Ad group time in us. */
        public long b(int adGroupIndex) {
            return adGroupTimesUs[adGroupIndex];
        }

        /** Whether every ad of the group was played. */
        public boolean d(int adGroupIndex) {
            return playedAdGroups[adGroupIndex];
        }

        /** Position of the period in its window, in ms. */
        public long e() {
            return positionInWindowUs / 1000;
        }

        /** Position of the period in its window, in us. */
        public long f() {
            return positionInWindowUs;
        }
    }
}
