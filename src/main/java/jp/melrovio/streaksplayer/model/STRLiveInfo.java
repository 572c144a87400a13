package jp.melrovio.streaksplayer.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import jp.melrovio.streaksplayer.util.STRUtil;

/**
 * A live stream's state from the live API: its id and status, with the whole object kept.
 */
public class STRLiveInfo {
    private final String id;
    private final String status;
    private final JsonObject values;

    private STRLiveInfo(String id, String status, JsonObject values) {
        this.id = id;
        this.status = status;
        this.values = values;
    }

    /** Null unless the element is an object. */
    public static STRLiveInfo parse(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject object = element.getAsJsonObject();
        return new STRLiveInfo(STRUtil.getString(object, "id"), STRUtil.getString(object, "status"), object);
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public JsonObject getValues() {
        return values;
    }
}
