/*
 * Builds STRAd values from two ad sources. An SSAI ad is wrapped in an AdPodInfo made here, while
 * an IMA Ad passes on its own ID, pod info and duration. convertSSAIAd takes its event type from
 * the caller, and createSTRAdFromImaAd passes null for it.
 */
package jp.melrovio.streaksplayer.util;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;

import jp.melrovio.streaksplayer.model.STRAd;
import jp.melrovio.streaksplayer.ssai.api.ad.SsaiAd;

public final class STRAdUtil {

    private STRAdUtil() {
    }

    /** An SSAI ad as a one-ad pod placed at the ad's start time. */
    public static STRAd convertSSAIAd(STRAd.STRAdEventType eventType, STRAd.STRAdRoll roll, SsaiAd ad) {
        // The pod is fixed as ad 1 of 1, pod index 0, not a bumper. Only the time offset and
        // maximum duration come from the ad: one starting at 30.0 and lasting 15.0 reports offset
        // 30.0 and maximum 15.0.
        AdPodInfo podInfo = new AdPodInfo() {
            @Override
            public double getMaxDuration() {
                return ad.duration;
            }

            @Override
            public double getTimeOffset() {
                return ad.startTime;
            }

            @Override
            public int getAdPosition() {
                return 1;
            }

            @Override
            public int getPodIndex() {
                return 0;
            }

            @Override
            public int getTotalAds() {
                return 1;
            }

            @Override
            public boolean isBumper() {
                return false;
            }
        };
        return new STRAd(ad.id, roll, eventType, podInfo, ad.duration);
    }

    /** Null for a null ad. */
    public static STRAd createSTRAdFromImaAd(Ad ad, STRAd.STRAdRoll roll) {
        if (ad == null) {
            return null;
        }
        return new STRAd(ad.getAdId(), roll, null, ad.getAdPodInfo(), ad.getDuration());
    }
}
