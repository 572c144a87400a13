package jp.melrovio.streaksplayer.model;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;

/**
 * An ad as the player reports it: id, roll, the event it was reported for and its pod.
 */
public class STRAd {

    public enum STRAdEventType {
        IMPRESSION, STARTED, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETED
    }

    public enum STRAdRoll {
        PRE_ROLL, MID_ROLL, POST_ROLL
    }

    private final String adId;
    private final STRAdRoll adRoll;
    private final STRAdEventType eventType;
    private final AdPodInfo adPodInfo;
    private final double duration;

    public STRAd(String adId, STRAdRoll adRoll, STRAdEventType eventType, AdPodInfo adPodInfo, double duration) {
        this.adId = adId;
        this.adRoll = adRoll;
        this.eventType = eventType;
        this.adPodInfo = adPodInfo;
        this.duration = duration;
    }

    public String getAdId() {
        return adId;
    }

    public STRAdRoll getAdRoll() {
        return adRoll;
    }

    /** The event it was reported for, or null. */
    public STRAdEventType getEventType() {
        return eventType;
    }

    public AdPodInfo getAdPodInfo() {
        return adPodInfo;
    }

    /** Duration in seconds. */
    public double getDuration() {
        return duration;
    }
}
