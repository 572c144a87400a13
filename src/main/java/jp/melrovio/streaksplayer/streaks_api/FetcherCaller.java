/*
 * Adapts a RepeatingApiFetcher to the StreaksApiCaller interface, so each concrete caller only
 * chooses its fetcher. Every method forwards to that one fetcher, which receives the settings,
 * interval and callbacks; the caller keeps no state of its own.
 */
package jp.melrovio.streaksplayer.streaks_api;

import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.settings.StreaksApiSettings;

/**
 * A StreaksApiCaller over one repeating fetcher.
 */
class FetcherCaller<T extends StreaksApiSettings, V extends StreaksApiCallback, F extends RepeatingApiFetcher<T, V>>
        implements StreaksApiCaller<T, V> {
    /**
     * Package-visible, which lets EpgCheckerImpl forward its EPG-specific calls to this same
     * instance.
     */
    final F fetcher;

    FetcherCaller(F fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void getRepeatedly(T settings, long intervalMs) {
        fetcher.start(settings, intervalMs);
    }

    @Override
    public void getOnce(T settings) {
        // An interval of -1 fetches once without repeating.
        fetcher.start(settings, -1);
    }

    @Override
    public void addCallback(V callback) {
        fetcher.addCallback(callback);
    }

    @Override
    public void removeCallback(V callback) {
        fetcher.removeCallback(callback);
    }

    @Override
    public void stopGetModel() {
        fetcher.cancel();
    }

    @Override
    public void destroy() {
        fetcher.stop();
    }
}
