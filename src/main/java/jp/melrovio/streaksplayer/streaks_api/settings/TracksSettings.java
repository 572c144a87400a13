/*
 * Immutable settings for a tracks request: base URL and user agent (kept by the superclass) plus a
 * project id, media id, API key and an array of target track types. Builder gathers values and
 * build() passes them to the constructor, and buildUpon() copies an instance back into a new
 * Builder. When the caller never sets target types, the Builder supplies an array holding only
 * TYPE_THUMBNAIL.
 */
package jp.melrovio.streaksplayer.streaks_api.settings;

import android.content.Context;

import jp.melrovio.streaksplayer.util.STRUtil;

public class TracksSettings extends StreaksApiSettings {

    /**
     * Track type value 1, and the only entry of the Builder's default targetTypes.
     */
    public static final int TYPE_THUMBNAIL = 1;
    final String projectId;

    final String mediaId;

    final String apiKey;

    /**
     * The array is stored without copying, so changes to the caller's array also change what
     * getTargetTypes() returns.
     */
    final int[] targetTypes;

    public TracksSettings(String baseUrl, String userAgent, String projectId, String mediaId,
                   String apiKey, int[] targetTypes) {
        super(baseUrl, userAgent);

        this.projectId = projectId;
        this.mediaId = mediaId;
        this.apiKey = apiKey;
        this.targetTypes = targetTypes;
    }

    public static class Builder {

        String apiKey;
        String baseUrl;
        String mediaId;
        String projectId;
        /**
         * Default is the one-element array {1}; a new Builder creates its own array here.
         */
        int[] targetTypes = {TYPE_THUMBNAIL};
        String userAgent;

        public Builder apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Nothing is checked: unset String fields arrive as null, and targetTypes is
         * {TYPE_THUMBNAIL} unless replaced.
         */
        public TracksSettings build() {
            return new TracksSettings(
                    baseUrl, userAgent, projectId, mediaId, apiKey, targetTypes
            );
        }

        /**
         * Fills the user agent from the Context through STRUtil; userAgent(String) writes the same
         * field, so the last call wins.
         */
        public Builder defaultUserAgent(Context context) {
            userAgent = STRUtil.getDefaultUserAgent(context);
            return this;
        }

        public Builder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder projectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder targetTypes(int[] targetTypes) {
            this.targetTypes = targetTypes;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }
    }

    /**
     * Passes the same targetTypes array to the new Builder, so this instance and anything built
     * from the copy share one array; other fields are plain value copies.
     */
    public Builder buildUpon() {
        return new Builder()
                .baseUrl(baseUrl)
                .userAgent(userAgent)
                .projectId(projectId)
                .mediaId(mediaId)
                .apiKey(apiKey)
                .targetTypes(targetTypes);
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getProjectId() {
        return projectId;
    }

    public int[] getTargetTypes() {
        return targetTypes;
    }
}
