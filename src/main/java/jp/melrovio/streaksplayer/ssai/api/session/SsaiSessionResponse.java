package jp.melrovio.streaksplayer.ssai.api.session;

import com.google.gson.annotations.SerializedName;

/**
 * One SSAI session. The JSON keys are the plainest names the fields' use implies: sourceId is the
 * source id the session belongs to, query the query that names the session on the video URL,
 * trackingUrl the tracking URL and baseUrl the base URL of the SSAI API.
 */
public class SsaiSessionResponse {
    @SerializedName("source_id")
    public String sourceId;
    @SerializedName("query")
    public String query;
    @SerializedName("tracking_url")
    public String trackingUrl;
    @SerializedName("base_url")
    public String baseUrl;
}
