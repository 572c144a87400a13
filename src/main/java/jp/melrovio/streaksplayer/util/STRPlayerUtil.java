/*
 * Derives a live flag and a list of ad-group positions with played flags from a player.
 * updateAdStatus dispatches on the player type. A CompositeVideoPlayer reports its own arrays. For
 * any other PlayerWrapper the timeline is walked window by window and period by period, with
 * offsets accumulated so each ad position lies on one continuous time axis. Results come back in
 * an AdStatus whose two arrays are parallel.
 */
package jp.melrovio.streaksplayer.util;

import android.util.Pair;

import com.google.android.exoplayer2.b0;
import com.google.android.exoplayer2.e;
import com.google.android.exoplayer2.t;

import java.util.Arrays;

import jp.melrovio.streaksplayer.player.CompositeVideoPlayer;
import jp.melrovio.streaksplayer.player.PlayerWrapper;

public class STRPlayerUtil {
    public static final String TAG = "STRPlayerUtil";

    /**
     * adGroupTimesMs and playedAdGroups are parallel arrays; only the first adGroupCount entries
     * are meaningful, since the single-player path can leave unused slots at the end.
     */
    public static final class AdStatus {
        public long[] adGroupTimesMs = null;
        public boolean[] playedAdGroups = null;
        public int adGroupCount = 0;

        public AdStatus(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount) {
            this.adGroupTimesMs = adGroupTimesMs;
            this.playedAdGroups = playedAdGroups;
            this.adGroupCount = adGroupCount;
        }
    }

    /**
     * Returns false for a null player and also when either call throws, so an error is reported as
     * not live.
     */
    public static boolean isLive(t player) {
        if (player == null)
        {
            return false;
        }
        try {
            // -9223372036854775807L: unset duration
            return (player.c() || (player.getDuration() == -9223372036854775807L));
        } catch (Exception exception) {
        }
        return false;
    }

    /**
     * windowForConcat and periodForConcat are caller-owned objects handed to timeline.a and read
     * afterwards; they are only used on the single-player path.
     */
    public static AdStatus updateAdStatus(PlayerWrapper player, b0.c windowForConcat, b0.b periodForConcat) {
        if (player instanceof CompositeVideoPlayer) {
            return updateAdStatusForCompositePlayer((CompositeVideoPlayer) player);
        } else {
            return updateAdStatusForSinglePlayer(player, windowForConcat, periodForConcat);
        }
    }

    public static AdStatus updateAdStatusForCompositePlayer(CompositeVideoPlayer player) {
        AdStatus adStatus = null;
        Pair<long[], boolean[]> compositeAdStatus = player.getAdPlayingStatus();
        // Returns null when the composite player reports nothing or an empty time array, unlike
        // the single-player path, which returns an empty AdStatus with count 0.
        if ((compositeAdStatus != null) && (compositeAdStatus.first.length > 0)) {
            adStatus = new AdStatus(compositeAdStatus.first, compositeAdStatus.second, compositeAdStatus.first.length);
        }
        return adStatus;
    }

    public static AdStatus updateAdStatusForSinglePlayer(PlayerWrapper player, b0.c windowForConcat,
                                                         b0.b periodForConcat) {
        if (player == null) {
            return null;
        }

        t exoPlayer = player.getVideoPlayer();
        if (exoPlayer == null) {
            return null;
        }

        int adGroupCount = 0;
        long[] adGroupTimesMs = new long[0];
        boolean[] playedAdGroups = new boolean[0];

        b0 timeline = exoPlayer.e();

        // periodOffsetUs holds the sum of windowForConcat.m over the windows already visited, so
        // positions in later windows are shifted past earlier ones; e.g. with f() returning 0 and
        // two windows whose m is 30000000, an ad at 5000000 in the second window reaches e.b as
        // 35000000.
        if (!timeline.c()) {
            int windowCount = timeline.b();
            long periodOffsetUs = 0;
            for (int windowIndex = 0; windowIndex < windowCount; windowIndex++) {
                timeline.a(windowIndex, windowForConcat);
                // -9223372036854775807L: unset duration
                if (windowForConcat.m == -9223372036854775807L) {
                    // Stops at the first window with the unset value, so ads in that window and in
                    // all later ones are not reported.
                    break;
                }
                // Periods from index j through k inclusive belong to this window.
                for (int periodIndex = windowForConcat.j; periodIndex <= windowForConcat.k; periodIndex++) {
                    timeline.a(periodIndex, periodForConcat);
                    int adCount = periodForConcat.a();
                    for (int adIndex = 0; adIndex < adCount; adIndex++) {
                        long adTimeUs = periodForConcat.b(adIndex);
                        // Long.MIN_VALUE: ad group at the end of the period
                        if (adTimeUs == Long.MIN_VALUE) {
                            // An end-of-period group is skipped when periodForConcat.d is also
                            // unset, since no position can be computed for it.
                            if (periodForConcat.d == -9223372036854775807L) {
                                continue;
                            }
                            adTimeUs = periodForConcat.d;
                        }
                        long adTimeUsTimePeriodOffset = adTimeUs + periodForConcat.f();
                        // Groups whose position plus f() is negative are skipped.
                        if (adTimeUsTimePeriodOffset >= 0) {
                            // Both arrays grow together by doubling (0, 1, 2, 4), so three groups
                            // leave arrays of length 4 with adGroupCount 3.
                            if (adGroupCount == adGroupTimesMs.length) {
                                int newLength = adGroupTimesMs.length == 0 ? 1 : adGroupTimesMs.length * 2;
                                adGroupTimesMs = Arrays.copyOf(adGroupTimesMs, newLength);
                                playedAdGroups = Arrays.copyOf(playedAdGroups, newLength);
                            }
                            adGroupTimesMs[adGroupCount] =
                                    e.b(periodOffsetUs + adTimeUsTimePeriodOffset);

                            playedAdGroups[adGroupCount] = periodForConcat.d(adIndex);
                            adGroupCount++;
                        }
                    }
                }
                periodOffsetUs += windowForConcat.m;
            }
        }
        if (adGroupCount > adGroupTimesMs.length) {
            adGroupTimesMs = Arrays.copyOf(adGroupTimesMs, adGroupCount);
            playedAdGroups = Arrays.copyOf(playedAdGroups, adGroupCount);
        }

        return new AdStatus(adGroupTimesMs, playedAdGroups, adGroupCount);
    }
}
