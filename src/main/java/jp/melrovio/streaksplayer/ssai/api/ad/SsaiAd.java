package jp.melrovio.streaksplayer.ssai.api.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One stitched ad: start on the content timeline and duration, in seconds, and its tracking events.
 */
public class SsaiAd {
    public String id;
    @SerializedName("start_time")
    public double startTime;
    public double duration;
    @SerializedName("tracking_events")
    public List<TrackingEvent> trackingEvents;

    public double getStartTimeMs() {
        return startTime * 1000;
    }

    public double getDurationMs() {
        return duration * 1000;
    }
}
