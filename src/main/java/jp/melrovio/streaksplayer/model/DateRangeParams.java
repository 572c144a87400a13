package jp.melrovio.streaksplayer.model;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The attributes of one #EXT-X-DATERANGE line. Quoted values lose their quotes; missing attributes
 * are null.
 */
public class DateRangeParams {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    public final String id;
    public final String classAttribute;
    public final String startDate;
    public final String endDate;
    public final String duration;
    public final String plannedDuration;
    public final String scte35Cmd;
    public final String scte35Out;
    public final String scte35In;

    public DateRangeParams(String tag) {
        Map<String, String> attributes = parseAttributes(tag);
        id = attributes.get("ID");
        classAttribute = attributes.get("CLASS");
        startDate = attributes.get("START-DATE");
        endDate = attributes.get("END-DATE");
        duration = attributes.get("DURATION");
        plannedDuration = attributes.get("PLANNED-DURATION");
        scte35Cmd = attributes.get("SCTE35-CMD");
        scte35Out = attributes.get("SCTE35-OUT");
        scte35In = attributes.get("SCTE35-IN");
    }

    /** The NAME=value attributes of an HLS tag line, quotes removed. */
    public static Map<String, String> parseAttributes(String tag) {
        Map<String, String> attributes = new HashMap<>();
        int colon = tag.indexOf(':');
        Matcher matcher = ATTRIBUTE.matcher(colon < 0 ? "" : tag.substring(colon + 1));
        while (matcher.find()) {
            String value = matcher.group(2).trim();
            if (value.length() >= 2 && value.startsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            attributes.put(matcher.group(1), value);
        }
        return attributes;
    }

    /** Whether the range has a start date. */
    public boolean isStart() {
        return startDate != null;
    }

    /** Whether the range opens an ad break: a SCTE-35 cue-out with a planned duration. */
    public boolean isAdInsertion() {
        return scte35Out != null && plannedDuration != null;
    }
}
