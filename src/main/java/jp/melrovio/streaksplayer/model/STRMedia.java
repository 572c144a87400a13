/*
 * Immutable description of one media as set on Builder. The source list is the one handed to the
 * builder, or a new empty list when none was set, and getCurrentSource reads its first entry.
 */
package jp.melrovio.streaksplayer.model;

import java.util.ArrayList;
import java.util.Map;

/**
 * A media of the playback API: ids, ad fields and its sources, the first being the current one.
 */
public class STRMedia {
    private final String id;
    private final String refId;
    private final String projectId;
    /**
     * Stays null when the builder never set it.
     */
    private final Map<String, String> adFields;
    private final String type;
    private final ArrayList<STRSource> sources;

    private STRMedia(Builder builder) {
        id = builder.id;
        refId = builder.refId;
        projectId = builder.projectId;
        adFields = builder.adFields;
        type = builder.type;
        // Replacing a missing list with an empty one lets getCurrentSource and callers of
        // getSources skip null checks.
        sources = builder.sources != null ? builder.sources : new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public String getRefId() {
        return refId;
    }

    public String getProjectId() {
        return projectId;
    }

    public Map<String, String> getAdFields() {
        return adFields;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the stored list itself, so adding, removing or reordering through it changes which
     * source getCurrentSource reports.
     */
    public ArrayList<STRSource> getSources() {
        return sources;
    }

    /** The first source, or null when there is none. */
    public STRSource getCurrentSource() {
        return sources.isEmpty() ? null : sources.get(0);
    }

    /**
     * Each setter overwrites the previous value. Calling build twice gives medias that hold the
     * same sources list.
     */
    public static class Builder {
        private String id;
        private String refId;
        private String projectId;
        private Map<String, String> adFields;
        private String type;
        private ArrayList<STRSource> sources;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder refId(String refId) {
            this.refId = refId;
            return this;
        }

        public Builder projectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder adFields(Map<String, String> adFields) {
            this.adFields = adFields;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder sources(ArrayList<STRSource> sources) {
            this.sources = sources;
            return this;
        }

        public STRMedia build() {
            return new STRMedia(this);
        }
    }
}
