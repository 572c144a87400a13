package jp.melrovio.streaksplayer.imaad;

import com.google.android.exoplayer2.source.ads.StreaksAdsMediaSource;

import java.util.Objects;

/**
 * Ad state and ad errors of a player with client-side ads.
 */
public interface STRAdListener {

    /** Whether an ad is playing, with its period index and ad count (-1 when unknown). */
    void onAdChanged(boolean isAdPlaying, int periodIndex, int adCount);

    void onAdError(StreaksAdsMediaSource.AdLoadException error);

    /** One reported ad state; equal when all three values are. */
    final class AdState {
        public final boolean isAdPlaying;
        public final int periodIndex;
        public final int adCount;

        public AdState(boolean isAdPlaying, int periodIndex, int adCount) {
            this.isAdPlaying = isAdPlaying;
            this.periodIndex = periodIndex;
            this.adCount = adCount;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof AdState)) {
                return false;
            }
            AdState other = (AdState) o;
            return isAdPlaying == other.isAdPlaying && periodIndex == other.periodIndex && adCount == other.adCount;
        }

        @Override
        public int hashCode() {
            return Objects.hash(isAdPlaying, periodIndex, adCount);
        }
    }
}
