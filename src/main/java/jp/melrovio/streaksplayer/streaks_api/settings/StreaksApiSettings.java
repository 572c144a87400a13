/*
 * Holds the base URL and user agent shared by the settings types that extend it; both are fixed in
 * the constructor and only read afterwards.
 */
package jp.melrovio.streaksplayer.streaks_api.settings;

public class StreaksApiSettings {

    final String baseUrl;

    final String userAgent;

    public StreaksApiSettings(String baseUrl, String userAgent) {
        this.baseUrl = baseUrl;
        this.userAgent = userAgent;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
