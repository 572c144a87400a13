/*
 * Immutable settings naming a project and media item, with extra request headers, a token and a
 * callback URL added to the base URL and user agent kept by the superclass.
 * ProjectMediaSettingsBuilder gathers values and build() passes all seven to the constructor in
 * one call. Unlike the other settings types this one has no buildUpon() and no Context-based
 * default user agent, so the user agent is only what userAgent(String) was given.
 */
package jp.melrovio.streaksplayer.streaks_api.settings;

import java.util.Map;

public class ProjectMediaSettings extends StreaksApiSettings {

    final String projectId;

    final String mediaId;

    /**
     * The constructor assigns the caller's map as is, so later changes to that map show through
     * getHeaders().
     */
    final Map<String, String> headers;

    final String token;

    final String callbackUrl;

    public ProjectMediaSettings(String baseUrl, String userAgent, String projectId, String mediaId,
                                Map<String, String> headers, String token, String callbackUrl) {
        super(baseUrl, userAgent);

        this.projectId = projectId;
        this.mediaId = mediaId;
        this.headers = headers;
        this.token = token;
        this.callbackUrl = callbackUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Every field starts as null, and build() passes any field never set as null.
     */
    public static class ProjectMediaSettingsBuilder {

        String baseUrl;

        String callbackUrl;

        Map<String, String> headers;

        String mediaId;

        String projectId;

        String token;

        String userAgent;

        public ProjectMediaSettingsBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Keeps the map reference itself; the built settings hold this same map.
         */
        public ProjectMediaSettingsBuilder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Argument order must match the constructor: baseUrl, userAgent, projectId, mediaId,
         * headers, token, callbackUrl.
         */
        public ProjectMediaSettings build() {
            return new ProjectMediaSettings(
                    baseUrl,
                    userAgent,
                    projectId,
                    mediaId,
                    headers,
                    token,
                    callbackUrl
            );
        }

        public ProjectMediaSettingsBuilder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public ProjectMediaSettingsBuilder projectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public ProjectMediaSettingsBuilder token(String token) {
            this.token = token;
            return this;
        }

        public ProjectMediaSettingsBuilder callbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        public ProjectMediaSettingsBuilder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }
    }
}
