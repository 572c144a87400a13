/*
 * Immutable settings for an EPG request: base URL and user agent (kept by the superclass) plus a
 * project id, an EPG id and a watch-event-change flag. Builder gathers values, and build() passes
 * them straight to the constructor. buildUpon() copies an existing instance into a new Builder, so
 * callers can change a few values and build a fresh object.
 */
package jp.melrovio.streaksplayer.streaks_api.settings;

import android.content.Context;

import jp.melrovio.streaksplayer.util.STRUtil;

public class EPGSettings extends StreaksApiSettings {

    final String projectId;

    final String epgId;

    final boolean needWatchEventChange;

    public EPGSettings(String baseUrl, String userAgent, String projectId, String epgId,
                boolean needWatchEventChange) {
        super(baseUrl, userAgent);

        this.projectId = projectId;
        this.epgId = epgId;
        this.needWatchEventChange = needWatchEventChange;
    }

    public static class Builder {

        String baseUrl;

        String epgId;

        /**
         * Defaults to true, so a built instance has the flag on unless needWatchEventChange(false)
         * is called; the String fields default to null.
         */
        boolean needWatchEventChange = true;

        String projectId;

        String userAgent;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Nothing is checked here: any field left unset reaches the constructor as null.
         */
        public EPGSettings build() {
            return new EPGSettings(
                    baseUrl, userAgent, projectId, epgId,
                    needWatchEventChange
            );
        }

        /**
         * Derives the user agent from the Context through STRUtil; this and userAgent(String)
         * write the same field, so whichever runs last wins.
         */
        public Builder defaultUserAgent(Context context) {
            userAgent = STRUtil.getDefaultUserAgent(context);
            return this;
        }

        public Builder epgId(String epgId) {
            this.epgId = epgId;
            return this;
        }

        public Builder needWatchEventChange(boolean flag) {
            needWatchEventChange = flag;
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
     * Copies every field into a new Builder and leaves this instance unchanged, so a modified copy
     * needs build() on the returned Builder.
     */
    public Builder buildUpon() {
        return new Builder()
                .baseUrl(baseUrl)
                .userAgent(userAgent)
                .projectId(projectId)
                .epgId(epgId)
                .needWatchEventChange(needWatchEventChange);
    }

    public String getEpgId() {
        return epgId;
    }

    public String getProjectId() {
        return projectId;
    }

    public boolean isNeedWatchEventChange() {
        return needWatchEventChange;
    }
}
