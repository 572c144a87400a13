/*
 * Describes one stream a player can open, built through Builder; the two public constructors are
 * shortcuts that set only URL, CDN, delivery method and key systems. The video URL is the one
 * mutable field: appendQueryParameter extends it in place, and buildUpon starts a builder from the
 * current URL, so a copy keeps any query already appended. All other settings, including the key
 * system and CSAI ad lists, reach the copy as the same references.
 */
package jp.melrovio.streaksplayer.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.melrovio.streaksplayer.enums.DeliveryMethod;
import jp.melrovio.streaksplayer.enums.DrmType;

/**
 * One playable source of a media: its URL, delivery method, DRM key systems and the settings the
 * media gives every source (metrics, advertising, CSAI ads, EPG id).
 */
public class STRSource {
    /**
     * Not final because appendQueryParameter rewrites it after construction.
     */
    private String videoUrl;
    private final String cdn;
    private final DeliveryMethod deliveryMethod;
    private final ArrayList<KeySystems> keySystems;
    private final String id;
    private final STRMetrics metrics;
    private final String playbackPolicy;
    private final String ssaiTrackingType;
    private final STRAdvertising advertising;
    private final List<STRCSAIAd> csaiAds;
    private final String epgId;

    public STRSource(String videoUrl, String cdn, DeliveryMethod deliveryMethod, ArrayList<KeySystems> keySystems) {
        this(new Builder(videoUrl, deliveryMethod).cdn(cdn).keySystems(keySystems));
    }

    public STRSource(String videoUrl, String cdn, DeliveryMethod deliveryMethod) {
        // Passes an empty key system list, so getDrmType reports null for sources made this way.
        this(videoUrl, cdn, deliveryMethod, new ArrayList<>());
    }

    private STRSource(Builder builder) {
        videoUrl = builder.videoUrl;
        cdn = builder.cdn;
        deliveryMethod = builder.deliveryMethod;
        // A null list becomes empty so getDrmType and callers of getKeySystem need no null check.
        keySystems = builder.keySystems != null ? builder.keySystems : new ArrayList<>();
        id = builder.id;
        metrics = builder.metrics;
        playbackPolicy = builder.playbackPolicy;
        ssaiTrackingType = builder.ssaiTrackingType;
        advertising = builder.advertising;
        // Unlike keySystems, this stays null when the builder never set it.
        csaiAds = builder.csaiAds;
        epgId = builder.epgId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCdn() {
        return cdn;
    }

    public DeliveryMethod getDeliveryMethod() {
        return deliveryMethod;
    }

    public ArrayList<KeySystems> getKeySystem() {
        return keySystems;
    }

    /** The DRM type of the first key system, or null without DRM. */
    public DrmType getDrmType() {
        // Only the first key system counts: a source listing several reports the first one's type,
        // which is itself null for an unknown name.
        return keySystems.isEmpty() ? null : keySystems.get(0).getDrmType();
    }

    public List<STRCSAIAd> getCsaiAds() {
        return csaiAds;
    }

    public String getSourceId() {
        return id;
    }

    public String getPlaybackPolicy() {
        return playbackPolicy;
    }

    public STRMetrics getMetrics() {
        return metrics;
    }

    public STRAdvertising getAdvertising() {
        return advertising;
    }

    public String getEpgId() {
        return epgId;
    }

    /** SSAI tracking is on when the source names a tracking type. */
    public boolean isSsaiTrackingEnabled() {
        // TextUtils.isEmpty treats both null and "" as empty, so either leaves tracking off.
        return !TextUtils.isEmpty(ssaiTrackingType);
    }

    /** Appends an encoded query ("session=...") to the video URL. */
    public void appendQueryParameter(String query) {
        // An empty query or a missing URL leaves the URL unchanged.
        if (TextUtils.isEmpty(query) || videoUrl == null) {
            return;
        }
        // Joins with "&" when the URL already has a query: "v.m3u8" becomes "v.m3u8?session=1",
        // while "v.m3u8?t=1" becomes "v.m3u8?t=1&session=1". The query is added as given, without
        // encoding here.
        videoUrl = videoUrl + (videoUrl.contains("?") ? "&" : "?") + query;
    }

    public Builder buildUpon() {
        return new Builder(videoUrl, deliveryMethod).cdn(cdn).keySystems(keySystems).id(id).metrics(metrics)
                .playbackPolicy(playbackPolicy).ssaiTrackingType(ssaiTrackingType).advertising(advertising)
                .csaiAds(csaiAds).epg(epgId);
    }

    public static class Builder {
        /**
         * URL and delivery method are fixed when the builder is made and have no setters.
         */
        private final String videoUrl;
        private final DeliveryMethod deliveryMethod;
        private String cdn;
        private ArrayList<KeySystems> keySystems;
        private String id;
        private STRMetrics metrics;
        private String playbackPolicy;
        private String ssaiTrackingType;
        private STRAdvertising advertising;
        private List<STRCSAIAd> csaiAds;
        private String epgId;

        public Builder(String videoUrl, DeliveryMethod deliveryMethod) {
            this.videoUrl = videoUrl;
            this.deliveryMethod = deliveryMethod;
        }

        public Builder cdn(String cdn) {
            this.cdn = cdn;
            return this;
        }

        public Builder keySystems(ArrayList<KeySystems> keySystems) {
            this.keySystems = keySystems;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder metrics(STRMetrics metrics) {
            this.metrics = metrics;
            return this;
        }

        public Builder playbackPolicy(String playbackPolicy) {
            this.playbackPolicy = playbackPolicy;
            return this;
        }

        public Builder ssaiTrackingType(String ssaiTrackingType) {
            this.ssaiTrackingType = ssaiTrackingType;
            return this;
        }

        public Builder advertising(STRAdvertising advertising) {
            this.advertising = advertising;
            return this;
        }

        /** The media's CSAI ads (used for DVR ads too). */
        public Builder csaiAds(List<STRCSAIAd> csaiAds) {
            this.csaiAds = csaiAds;
            return this;
        }

        /**
         * Writes the same field as csaiAds, so whichever of the two is called last decides the
         * list.
         */
        public Builder dvrAds(List<STRCSAIAd> dvrAds) {
            return csaiAds(dvrAds);
        }

        public Builder epg(String epgId) {
            this.epgId = epgId;
            return this;
        }

        public STRSource build() {
            return new STRSource(this);
        }
    }
}
