package jp.melrovio.streaksplayer.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import jp.melrovio.streaksplayer.util.STRUtil;

/**
 * The tracks of a media (thumbnails, subtitles, ...), each with a type and a source URL.
 */
public class STRTracks {
    private final List<STRTrack> tracks;

    public STRTracks(List<STRTrack> tracks) {
        this.tracks = tracks;
    }

    /**
     * An array of {"type", "src"}, or an object whose "tracks" is one. Anything else gives null.
     */
    public static STRTracks parse(JsonElement element) {
        if (element != null && element.isJsonObject()) {
            element = element.getAsJsonObject().get("tracks");
        }
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        List<STRTrack> tracks = new ArrayList<>();
        for (JsonElement item : element.getAsJsonArray()) {
            if (item != null && item.isJsonObject()) {
                JsonObject object = item.getAsJsonObject();
                tracks.add(new STRTrack(STRUtil.getString(object, "type"), STRUtil.getString(object, "src")));
            }
        }
        return new STRTracks(tracks);
    }


    public List<STRTrack> getTracks() {
        return tracks;
    }

    public static class STRTrack {
        private final String type;
        private final String src;

        public STRTrack(String type, String src) {
            this.type = type;
            this.src = src;
        }

        public String getType() {
            return type;
        }

        public String getSrc() {
            return src;
        }
    }
}
