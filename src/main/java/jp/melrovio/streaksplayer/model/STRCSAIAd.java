package jp.melrovio.streaksplayer.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import jp.melrovio.streaksplayer.util.STRUtil;

/**
 * A client-side ad schedule entry: an ad tag URL (orgSrc as given, src with its tags replaced) and
 * when it plays.
 */
public class STRCSAIAd {
    private final String type;
    private final String orgSrc;
    private final String src;
    private final String timeOffset;
    private String scte35;

    public STRCSAIAd(String type, String orgSrc, String src, String timeOffset) {
        this.type = type;
        this.orgSrc = orgSrc;
        this.src = src;
        this.timeOffset = timeOffset;
    }

    /**
     * Entries of an "ads" array: {"type", "src", "time_offset"}. Anything but an array gives an
     * empty list, and entries that are not objects are skipped.
     */
    public static List<STRCSAIAd> parse(JsonElement element) {
        List<STRCSAIAd> ads = new ArrayList<>();
        if (element == null || !element.isJsonArray()) {
            return ads;
        }
        for (JsonElement item : element.getAsJsonArray()) {
            if (item == null || !item.isJsonObject()) {
                continue;
            }
            JsonObject object = item.getAsJsonObject();
            String src = STRUtil.getString(object, "src");
            ads.add(new STRCSAIAd(STRUtil.getString(object, "type"), src, src, STRUtil.getString(object, "time_offset")));
        }
        return ads;
    }


    /** 0 pre-roll ("start"), -1 post-roll ("end"), 1 mid-roll (any other offset). */
    public int getOffsetType() {
        if ("start".equals(timeOffset)) {
            return 0;
        }
        if ("end".equals(timeOffset)) {
            return -1;
        }
        return 1;
    }

    public String getType() {
        return type;
    }

    public String getOrgSrc() {
        return orgSrc;
    }

    public String getSrc() {
        return src;
    }

    public String getTimeOffset() {
        return timeOffset;
    }

    /** The SCTE-35 cue-out of the ad break this ad fills, or null. */
    public void setScte35(String scte35) {
        this.scte35 = scte35;
    }

    public String getScte35() {
        return scte35;
    }
}
