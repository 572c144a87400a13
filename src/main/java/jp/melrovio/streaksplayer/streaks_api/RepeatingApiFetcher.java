/*
 * Base class for the polling fetchers. start stores settings and an interval, then calls poll.
 * poll cancels any in-flight request, runs a new one through the object from createRequest with
 * the callback from createCallback, and reposts itself on handler after intervalMs. Subclasses
 * read settings, handler and callbacks directly. cancel ends the chain and drops the request
 * object, so the next start creates a fresh one.
 */
package jp.melrovio.streaksplayer.streaks_api;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.request.ApiRequest;
import jp.melrovio.streaksplayer.streaks_api.settings.StreaksApiSettings;

public class RepeatingApiFetcher<T extends StreaksApiSettings, V extends StreaksApiCallback> {

    /**
     * Delay between polls; zero or less means a single request per start. It is 30 s until start
     * replaces it.
     */
    private long intervalMs;
    private ApiRequest requestFactory;
    private ApiRequest.CallHandle currentRequest;
    final Handler handler;
    /**
     * Copy-on-write, so a callback can remove itself while being notified, as SsaiTracker's
     * session callback does; addIfAbsent ignores duplicates.
     */
    final CopyOnWriteArrayList<V> callbacks = new CopyOnWriteArrayList<>();
    T settings;

    public RepeatingApiFetcher() {
        // Must be created on a thread that has a Looper.
        @SuppressWarnings("ConstantConditions")
        Looper looper = Objects.requireNonNull(Looper.myLooper());
        handler = new Handler(looper);
        intervalMs = 30000;
        pollRunnable = this::poll;
    }

    private final Runnable pollRunnable;

    private void poll() {

        // Clears a pending run so that calling poll directly does not leave two chains.
        handler.removeCallbacks(pollRunnable);

        if (this.settings != null) {
            // Keeps at most one request outstanding per fetcher.
            if (currentRequest != null) {
                currentRequest.cancel();
                currentRequest = null;
            }
            if (requestFactory == null) {
                requestFactory = createRequest();
            }
            currentRequest = requestFactory.execute(settings, createCallback());
        }

        if (0 < intervalMs) {
            handler.postDelayed(pollRunnable, intervalMs);
        }
    }

    // Implemented by subclasses.
    ApiRequest.ResultCallback createCallback() {
        throw null;
    }

    // Implemented by subclasses.
    ApiRequest createRequest() {
        throw null;
    }

    public void stop() {
        cancel();
    }

    public void addCallback(V callback) {
        callbacks.addIfAbsent(callback);
    }

    public void removeCallback(V callback) {
        callbacks.remove(callback);
    }

    @SuppressWarnings("SameParameterValue")
    public void start(T settings, long intervalMs) {
        if (settings == null) {
            return;
        }
        this.settings = settings;
        this.intervalMs = intervalMs;
        poll();
    }

    private final ApiRequest.ResultCallback<String> stringCallback = new ApiRequest.ResultCallback<String>() {
        @Override
        public void onSuccess(String result) {
            if (result == null) {
                for (V callback : callbacks) {
                    handler.post(() -> callback.onGetModelFailed(new IllegalStateException("取得結果が空です。")));
                }
                return;
            }
            for (V callback : callbacks) {
                handler.post(() -> callback.onGetModel(result));
            }
        }

        @Override
        public void onFail(Exception e) {
            for (V callback : callbacks) {
                handler.post(() -> callback.onGetModelFailed(e));
            }
        }
    };

    public void cancel() {
        handler.removeCallbacks(pollRunnable);
        // With -1, nothing reschedules until start sets a new interval.
        intervalMs = -1;
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        requestFactory = null;
    }
}
