package jp.melrovio.streaksplayer.ssai.api.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A tracking beacon of an ad: its event name, when it fires (seconds on the content timeline) and
 * the URLs to call.
 */
public class TrackingEvent {
    @SerializedName("event_name")
    public String eventName;
    public double time;
    public List<String> urls;

    public double getTimeMs() {
        return time * 1000;
    }
}
