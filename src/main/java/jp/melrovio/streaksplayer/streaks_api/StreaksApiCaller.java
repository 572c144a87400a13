package jp.melrovio.streaksplayer.streaks_api;

import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.settings.StreaksApiSettings;

/**
 * Fetches one API once or repeatedly and reports to its callbacks.
 */
public interface StreaksApiCaller<T extends StreaksApiSettings, V extends StreaksApiCallback> {

    void getRepeatedly(T settings, long intervalMs);

    void getOnce(T settings);

    void addCallback(V callback);

    void removeCallback(V callback);

    /** Stops fetching; callbacks stay registered. */
    void stopGetModel();

    void destroy();
}
