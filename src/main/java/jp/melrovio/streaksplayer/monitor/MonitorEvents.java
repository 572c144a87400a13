package jp.melrovio.streaksplayer.monitor;

import jp.melrovio.streaksplayer.model.STRAd;

/**
 * Ad events of the players. Only the start and end of an ad must be handled.
 */
public interface MonitorEvents {

    void onAdStart(STRAd ad);

    void onAdEnd(STRAd ad);

    default void onAdImpression(STRAd ad) {
    }

    default void onAdCompleted(STRAd ad) {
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
    }

    default void onAdEnded(String timeOffset) {
    }

    default void onAdError(String message, String timeOffset, String adId) {
    }
}
