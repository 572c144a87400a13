/*
 * Resolves SSAI playback for a media item and reports the result to an SsaiListener. start picks
 * one of three outcomes. If there is no current source, or tracking is disabled, it reports the
 * ad-info URL with null media. If the video URL has no "session" query parameter, it runs a
 * one-shot SsaiSessionFetcher. Otherwise it reports the media with its ad-info URL. A session
 * result appends the returned query to the current source and calls start again with the
 * response's trackingUrl and baseUrl, so the second pass normally takes the last branch.
 */
package jp.melrovio.streaksplayer.ssai;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import jp.melrovio.streaksplayer.model.STRMedia;
import jp.melrovio.streaksplayer.model.STRSource;
import jp.melrovio.streaksplayer.ssai.api.session.SsaiSessionResponse;
import jp.melrovio.streaksplayer.streaks_api.SsaiSessionFetcher;
import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.settings.ProjectMediaSettings;

@SuppressWarnings({"UnusedDeclaration"})
public class SsaiTracker {

    private SsaiListener listener;
    private SsaiSessionFetcher sessionFetcher;
    private STRSource source;
    private STRMedia media;
    private String baseUrl;
    private String trackingKey;

    // Only called from start, after media has been stored. The "token" query parameter of the
    // video URL becomes the settings' callbackUrl; Uri.getQueryParameter returns null when it is
    // absent, and SsaiSessionFetcher skips empty values. Each call builds a fresh fetcher, and the
    // interval of -1 makes its poll run once without rescheduling.
    private void requestSession(STRMedia media) {
        STRSource source = media.getCurrentSource();
        if (source == null) {
            notifyListener(null, buildAdInfoUrl(media), -1);
            return;
        }
        this.source = source;
        String callbackUrl = "";
        String sourceUrl = source.getVideoUrl();
        if (!TextUtils.isEmpty(sourceUrl)) {
            callbackUrl = Uri.parse(sourceUrl).getQueryParameter("token");
        }

        sessionFetcher = new SsaiSessionFetcher();
        sessionFetcher.addCallback(sessionCallback);
        ProjectMediaSettings settings = new ProjectMediaSettings.ProjectMediaSettingsBuilder()
                .baseUrl(baseUrl)
                .projectId(media.getProjectId())
                .mediaId(media.getId())
                .headers(media.getAdFields())
                .token(source.getSourceId())
                .callbackUrl(callbackUrl)
                .userAgent(trackingKey)
                .build();
        sessionFetcher.start(settings, -1);
    }

    // Every call in this class passes -1 as the status. After release clears the listener, results
    // that still arrive are dropped here.
    private void notifyListener(STRMedia media, String url, int status) {
        if (listener == null) {
            return;
        }
        listener.onSsaiResult(media, url, status);
    }

    // Only the first response is used; the fetcher has already kept just the items whose sourceId
    // equals the source ID sent as the token.
    private final StreaksApiCallback.SsaiSessionCallback sessionCallback = new StreaksApiCallback.SsaiSessionCallback() {
        @Override
        public void onGetModel(List<SsaiSessionResponse> result) {
            if (result.isEmpty() || source == null || media == null) {
                notifyListener(null, null, -1);
                return;
            }
            SsaiSessionResponse model = result.get(0);

            source.appendQueryParameter(model.query);
            // The callback leaves this fetcher first: start checks the source again and requests
            // another session, on a new fetcher, only if the video URL still has no "session"
            // parameter.
            sessionFetcher.removeCallback(this);
            // trackingUrl arrives in the userAgent parameter and so becomes trackingKey, the user
            // agent of any later session request; model.baseUrl replaces baseUrl for the ad-info
            // URL.
            start(media, model.trackingUrl, model.baseUrl);
        }

        @Override
        public void onGetModelFailed(Exception e) {
            // Failures report null media and a null URL, unlike the no-source path, which still
            // supplies an ad-info URL.
            notifyListener(null, null, -1);

            sessionFetcher.removeCallback(this);
        }
    };

    // Static so a source can be tested without a tracker. Example: ".../a.m3u8?session=xyz" gives
    // false and ".../a.m3u8" gives true; a null source or empty URL gives false.
    public static boolean needsSessionRequest(STRSource source) {
        if (source == null) {
            return false;
        }
        String url = source.getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String session = uri.getQueryParameter("session");
        // sessionパラメータが無ければセッション取得が必要
        return TextUtils.isEmpty(session);
    }

    // Produces base/projects/{projectId}/medias/{mediaId}/ssai/ad_info, using the fixed host when
    // start received no baseUrl. The current source's whole encoded query is copied, so
    // ".../a.m3u8?session=xyz&x=1" yields ".../ad_info?session=xyz&x=1".
    private String buildAdInfoUrl(STRMedia media) {
        String base = baseUrl;
        if (base == null) {
            base = "https://ssai.api.player.example/v1";
        }
        Uri.Builder builder = Uri.parse(base).buildUpon()
                .appendPath("projects")
                .appendPath(media.getProjectId())
                .appendPath("medias")
                .appendPath(media.getId())
                .appendPath("ssai")
                .appendPath("ad_info");

        STRSource source = media.getCurrentSource();
        if (source != null) {
            Uri uri = Uri.parse(source.getVideoUrl());
            String query = uri.getQuery();
            builder.encodedQuery(query);
        }

        return builder.toString();
    }

    // The callback is removed before stop so a late response no longer reaches this tracker;
    // nulling the fetcher makes the next session request build a new one. The listener must be set
    // again after release.
    public void release() {

        if (sessionFetcher != null) {
            sessionFetcher.removeCallback(sessionCallback);
            sessionFetcher.stop();
            sessionFetcher = null;
        }

        listener = null;
    }

    public void start(STRMedia media, String userAgent, String baseUrl) {

        com.google.android.exoplayer2.util.a.a(media);
        this.baseUrl = baseUrl;
        this.trackingKey = userAgent;
        // These fields are set before any early return because buildAdInfoUrl reads baseUrl and
        // the session callback reads media.
        this.media = media;

        STRSource source = media.getCurrentSource();
        if (source == null || !source.isSsaiTrackingEnabled()) {
            notifyListener(null, buildAdInfoUrl(media), -1);
            return;
        }

        if (needsSessionRequest(source)) {
            requestSession(media);
        } else {
            notifyListener(media, buildAdInfoUrl(media), -1);
        }
    }

    public void setListener(SsaiListener listener) {
        this.listener = listener;
    }

    public interface SsaiListener {

        void onSsaiResult(STRMedia media, String sessionUrl, int responseCode);
    }
}
