/*
 * Holds one guide programme as an immutable value, built only through Builder, either from API
 * JSON by parse or from another event by buildUpon. equals and hashCode use the same four fields,
 * so events compare by content, and a re-parsed copy of a programme equals the event it replaces.
 */
package jp.melrovio.streaksplayer.model;

import com.google.android.exoplayer2.util.Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;

import jp.melrovio.streaksplayer.util.STRUtil;

/**
 * One programme of the EPG: id, title, start (xs:dateTime) and duration in seconds. Events equal
 * when all of these do.
 */
public class STREPGEvent {
    private final String eventId;
    private final String title;
    private final String startAt;
    private final double duration;

    private STREPGEvent(Builder builder) {
        eventId = builder.eventId;
        title = builder.title;
        startAt = builder.startAt;
        duration = builder.duration;
    }

    /** An object {"id", "title", "start_at", "duration"}; null otherwise. */
    public static STREPGEvent parse(JsonElement element) {
        // Non-objects, including JSON null and arrays, give null so STREPG.parse can skip them.
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject object = element.getAsJsonObject();
        // A duration that is absent or is an object or array becomes 0 instead of failing the
        // whole event.
        JsonElement duration = object.get("duration");
        return new Builder()
                .eventId(STRUtil.getString(object, "id"))
                .title(STRUtil.getString(object, "title"))
                .startAt(STRUtil.getString(object, "start_at"))
                .duration(duration != null && duration.isJsonPrimitive() ? duration.getAsDouble() : 0)
                .build();
    }


    public String getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    public String getStartAt() {
        return startAt;
    }

    /** Duration in seconds. */
    public double getDuration() {
        return duration;
    }

    /** Start in ms since the epoch, or 0 when it does not parse. */
    public long getStartAtMs() {
        // Any parse failure, including a missing start, returns 0, so callers must read 0 as an
        // unknown start rather than the epoch.
        try {
            return Util.parseXsDateTime(startAt);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * The fields are final, so changing one value means copying all four into a fresh builder,
     * editing it and building a new event.
     */
    public Builder buildUpon() {
        return new Builder().eventId(eventId).title(title).startAt(startAt).duration(duration);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof STREPGEvent)) {
            return false;
        }
        STREPGEvent other = (STREPGEvent) o;
        return duration == other.duration && Objects.equals(eventId, other.eventId)
                && Objects.equals(title, other.title) && Objects.equals(startAt, other.startAt);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal events always have equal hash codes.
        return Objects.hash(eventId, title, startAt, duration);
    }

    /**
     * Fields never set stay null, and duration stays 0, when build is called.
     */
    public static class Builder {
        private String eventId;
        private String title;
        private String startAt;
        private double duration;

        public Builder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder startAt(String startAt) {
            this.startAt = startAt;
            return this;
        }

        public Builder duration(double duration) {
            this.duration = duration;
            return this;
        }

        public STREPGEvent build() {
            return new STREPGEvent(this);
        }
    }

    /** Builds the filler entry of a gap between programmes: no start and no duration. */
    public static class STREPGSpaceEventBuilder extends Builder {
    }
}
