package jp.melrovio.streaksplayer.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A programme guide: its events in start order as the API gives them.
 */
public class STREPG {
    private final List<STREPGEvent> items;

    public STREPG(List<STREPGEvent> items) {
        this.items = items;
    }

    /**
     * An array of events, or an object whose "items" is one. Anything else gives null; entries
     * that are not objects are skipped.
     */
    public static STREPG parse(JsonElement element) {
        if (element != null && element.isJsonObject()) {
            element = element.getAsJsonObject().get("items");
        }
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        JsonArray array = element.getAsJsonArray();
        List<STREPGEvent> items = new ArrayList<>();
        for (JsonElement item : array) {
            STREPGEvent event = STREPGEvent.parse(item);
            if (event != null) {
                items.add(event);
            }
        }
        return new STREPG(items);
    }

    public List<STREPGEvent> getItems() {
        return items;
    }

    /** A copy with its own list; events are immutable and shared. */
    public STREPG copy() {
        return new STREPG(new ArrayList<>(items));
    }
}
