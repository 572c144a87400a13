package jp.melrovio.streaksplayer.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A media's "advertising" settings, kept as given.
 */
public class STRAdvertising {
    private final JsonObject values;

    private STRAdvertising(JsonObject values) {
        this.values = values;
    }

    /** Null unless the element is an object. */
    public static STRAdvertising parse(JsonElement element) {
        return element != null && element.isJsonObject() ? new STRAdvertising(element.getAsJsonObject()) : null;
    }

    public JsonObject getValues() {
        return values;
    }
}
