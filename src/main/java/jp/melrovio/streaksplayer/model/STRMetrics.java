package jp.melrovio.streaksplayer.model;

import com.google.gson.JsonObject;

/**
 * A media's "metrics" settings, kept as given.
 */
public class STRMetrics {
    private final JsonObject values;

    public STRMetrics(JsonObject values) {
        this.values = values;
    }

    public JsonObject getValues() {
        return values;
    }
}
