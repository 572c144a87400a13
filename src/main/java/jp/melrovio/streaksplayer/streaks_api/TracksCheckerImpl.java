/*
 * Maps the TracksChecker interface onto one TracksThumbnailRequest held for the object's lifetime.
 * getRepeatedly passes the caller's interval, getOnce passes -1, and callback registration is
 * passed straight through. destroy calls stop while stopGetModel calls cancel, so both end
 * fetching through that same object.
 */
package jp.melrovio.streaksplayer.streaks_api;

import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.settings.TracksSettings;

public class TracksCheckerImpl implements TracksChecker {

    private final TracksThumbnailRequest fetcher = new TracksThumbnailRequest();

    @Override
    public void getRepeatedly(TracksSettings settings, long intervalMs) {
        startFetch(settings, intervalMs);
    }

    @Override
    public void destroy() {
        fetcher.stop();
    }

    private void startFetch(TracksSettings settings, long intervalMs) {
        fetcher.start(settings, intervalMs);
    }
    @Override
    public void getOnce(TracksSettings settings) {
        startFetch(settings, -1);
    }

    @Override
    public void addCallback(StreaksApiCallback.TracksCallback callback) {
        fetcher.addCallback(callback);
    }

    @Override
    public void removeCallback(StreaksApiCallback.TracksCallback callback) {
        fetcher.removeCallback(callback);
    }

    @Override
    public void stopGetModel() {
        fetcher.cancel();
    }
}
