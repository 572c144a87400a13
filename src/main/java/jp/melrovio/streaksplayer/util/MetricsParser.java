/*
 * Builds STRMetrics from a JSON object; a null element or any other JSON value, such as an array,
 * gives null.
 */
package jp.melrovio.streaksplayer.util;

import com.google.gson.JsonElement;

import jp.melrovio.streaksplayer.model.STRMetrics;

final class MetricsParser {
    private MetricsParser() {
    }

    /** Null unless the element is an object. */
    static STRMetrics parse(JsonElement element) {
        return element != null && element.isJsonObject() ? new STRMetrics(element.getAsJsonObject()) : null;
    }
}
