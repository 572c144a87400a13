package jp.melrovio.streaksplayer.ssai.api.session;

import com.google.gson.annotations.SerializedName;

/**
 * One SSAI session. The JSON keys are the plainest names the fields' use implies: a is the source
 * id the session belongs to, b the query that names the session on the video URL, c the tracking
 * URL and d the base URL of the SSAI API.
 */
public class SsaiSessionResponse {
    @SerializedName("source_id")
    public String a;
    @SerializedName("query")
    public String b;
    @SerializedName("tracking_url")
    public String c;
    @SerializedName("base_url")
    public String d;
}
