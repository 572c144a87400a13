/*
 * Immutable settings for a live-info request: base URL and user agent (kept by the superclass)
 * plus a project id, a media id and an API key. Builder gathers values and build() hands them to
 * the constructor unchanged. buildUpon() seeds a new Builder from an existing instance, so a copy
 * with a few changed values can be built.
 */
package jp.melrovio.streaksplayer.streaks_api.settings;

import android.content.Context;

import jp.melrovio.streaksplayer.util.STRUtil;

public class LiveInfoSettings extends StreaksApiSettings {

    final String projectId;

    final String mediaId;

    final String apiKey;

    public LiveInfoSettings(String baseUrl, String userAgent, String projectId, String mediaId,
                     String apiKey) {
        super(baseUrl, userAgent);
        this.projectId = projectId;
        this.mediaId = mediaId;
        this.apiKey = apiKey;
    }

    public static class Builder {

        String apiKey;

        String baseUrl;

        String mediaId;

        String projectId;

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
         * Nothing is checked: any field never set is passed as null.
         */
        public LiveInfoSettings build() {
            return new LiveInfoSettings(baseUrl, userAgent, projectId, mediaId, apiKey);
        }

        /**
         * Fills the user agent from the Context through STRUtil; userAgent(String) writes the same
         * field, so the last call of the two wins.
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

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }
    }

    /**
     * Copies all five values into a new Builder; this instance is never changed, so edits take
     * effect only on the object that build() returns.
     */
    public Builder buildUpon() {
        return new Builder()
                .baseUrl(baseUrl)
                .userAgent(userAgent)
                .projectId(projectId)
                .mediaId(mediaId)
                .apiKey(apiKey);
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
}
