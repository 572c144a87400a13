package jp.melrovio.streaksplayer.monitor;

import jp.melrovio.streaksplayer.model.STRAd;

/**
 * Ad events of the players. Only the start and end of an ad must be handled: by default an SSAI
 * ad's impression and a client-side ad's start hand on to onAdStart, its completion and the end of
 * the client-side ads to onAdEnd.
 */
public interface MonitorEvents {

    void onAdStart(STRAd ad);

    void onAdEnd(STRAd ad);

    default void onAdImpression(STRAd ad) {
        onAdStart(ad);
    }

    default void onAdCompleted(STRAd ad) {
        onAdEnd(ad);
    }

    default void onAdBreakStart(String timeOffset) {
    }

    default void onAdBreakEnd(String timeOffset) {
    }

    default void onAdLoaded(STRAd ad) {
    }

    default void onAdFailed(STRAd ad) {
    }

    default void onAdStarted(String timeOffset) {
        onAdStart(null);
    }

    default void onAdEnded(String timeOffset) {
        onAdEnd(null);
    }

    default void onAdError(String message, String timeOffset, String adId) {
    }
}
