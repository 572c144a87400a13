/*
 * Collects playback facts from an attached player into one shared map of named values and sends
 * them as events through an HttpSender, handing each report to the registered listeners as well.
 * Subclasses bind the player type T: they attach and detach players, sync play state and push
 * playhead and duration, while this class keeps the status flags, three stopwatches and the last
 * reported format. start syncs state and schedules a heartbeat on the main looper that re-posts
 * itself until stop or dispose removes it. setSource with restart clears status and totals for a
 * new viewing.
 */
package jp.melrovio.streaksplayer.monitor;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.StreaksExoPlaybackException;
import com.google.android.exoplayer2.StreaksFormat;
import com.google.android.exoplayer2.b0;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.melrovio.streaksplayer.model.STRAd;
import jp.melrovio.streaksplayer.model.STRMedia;
import jp.melrovio.streaksplayer.model.STRSource;

/**
 * Watches one player and reports its viewing to the monitoring server: each event is sent with
 * every value collected so far, and while started a heartbeat goes every 10 s. Values are times in
 * ms since the epoch for events, seconds for positions and durations.
 */
public abstract class Monitor<T> {
    /**
     * Delay both before the first heartbeat after start and between later ones.
     */
    static final long HEARTBEAT_INTERVAL_MS = 10_000;

    /** Collected values. */
    static final class MonitorData extends LinkedHashMap<String, Object> {
        /** Puts the value when it differs from the stored one; true when it did. */
        boolean putIfChanged(String key, Object value) {
            // containsKey separates a stored null from a missing key: putting null for an absent
            // key stores it and returns true, while a second null put returns false.
            if (containsKey(key) && Objects.equals(get(key), value)) {
                return false;
            }
            put(key, value);
            return true;
        }
    }

    /** A stopwatch adding up the time between start and stop. */
    static final class Timer {
        private long totalMs;
        /**
         * -1 marks a stopped stopwatch. elapsedRealtime keeps counting through device sleep and
         * ignores wall-clock changes.
         */
        private long startedAtMs = -1;

        void start() {
            // A start while already running is ignored, so the current run keeps its original
            // start time.
            if (startedAtMs < 0) {
                startedAtMs = SystemClock.elapsedRealtime();
            }
        }

        void stop() {
            // Folds the running stretch into the total; stopping an already stopped timer leaves
            // the total as it is.
            totalMs = getMs();
            startedAtMs = -1;
        }

        long getMs() {
            // Example: 3000 ms banked plus a run started 2000 ms ago gives 5000.
            return totalMs + (startedAtMs < 0 ? 0 : SystemClock.elapsedRealtime() - startedAtMs);
        }
    }

    /** Playback status of content, and of ads in adStatus. */
    static class Status {
        private boolean started;
        private boolean playingAd;
        private boolean waiting;
        private boolean ended;
        private boolean paused;
        private boolean playing;
        /**
         * Ad playback keeps its own flags here; onAdEnd replaces it so the next ad starts with
         * fresh flags.
         */
        Status adStatus;

        boolean hasStarted() {
            return started;
        }

        boolean isPlayingAd() {
            return playingAd;
        }

        void setPlayingAd(boolean playingAd) {
            this.playingAd = playingAd;
        }

        boolean isWaiting() {
            return waiting;
        }

        void setWaiting(boolean waiting) {
            this.waiting = waiting;
        }

        void setEnded(boolean ended) {
            this.ended = ended;
        }

        boolean isPaused() {
            return paused;
        }

        void setPaused(boolean paused) {
            this.paused = paused;
        }

        void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }

    private final Context context;
    private final String sessionId;
    private final HttpSender sender;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners while an event is
     * being delivered.
     */
    private final CopyOnWriteArrayList<MonitorEventListener> eventListeners = new CopyOnWriteArrayList<>();
    /**
     * One fixed Runnable instance, so removeCallbacks finds and cancels the pending heartbeat.
     */
    private final Runnable heartbeat = this::heartbeat;

    b0 timeline;
    final b0.b period = new b0.b();
    final MonitorData monitorData = new MonitorData();
    Status status = newStatus();
    final Timer playTimer = new Timer();
    final Timer contentTimer = new Timer();
    final Timer waitingTracker = new Timer();
    StreaksFormat reportedFormat;
    private StreaksFormat videoFormat;
    private StreaksFormat audioFormat;

    Monitor(Context context, MonitorLoader.MonitorInfoAdapter monitorInfoAdapter, String sessionId) {
        this.context = context;
        this.sessionId = sessionId;
        String host = monitorInfoAdapter == null ? null : monitorInfoAdapter.getMonitorHost();
        // A null adapter leaves host and user agent null, which also turns sending off below.
        sender = new HttpSender(host, monitorInfoAdapter == null ? null : monitorInfoAdapter.getUserAgent());
        // Without a server, reports are built and passed to the listeners but not sent.
        sender.setDisabled(TextUtils.isEmpty(host));
    }

    private static Status newStatus() {
        Status status = new Status();
        status.adStatus = new Status();
        return status;
    }

    abstract void detachPlayers();

    abstract void reportPlayhead();

    abstract void reportDuration();

    abstract void attachPlayer(T player);

    abstract void syncPlayState();

    abstract boolean isLive();

    abstract boolean isPlaying();

    abstract boolean isPlayingAd();

    /** Sends an event with every collected value, and tells the listeners. */
    void send(String event) {
        // Copies the collected values so later changes do not alter a report already handed out,
        // then adds the event name, session and the three running totals, which replace any
        // collected values of the same names.
        Map<String, Object> params = new HashMap<>(monitorData);
        params.put("event", event);
        params.put("sessionId", sessionId);
        params.put("playTime", playTimer.getMs());
        params.put("contentPlayTime", contentTimer.getMs());
        params.put("waitingTime", waitingTracker.getMs());
        sender.send(event, params, null);
        for (MonitorEventListener listener : eventListeners) {
            listener.onMonitorEvent(event, params);
        }
    }

    private void heartbeat() {
        // Playhead and duration are refreshed first so the heartbeat carries current values.
        reportPlayhead();
        reportDuration();
        send("heartbeat");
        // Re-posting from inside the heartbeat keeps the chain going until stop removes the
        // pending callback.
        handler.postDelayed(heartbeat, HEARTBEAT_INTERVAL_MS);
    }

    public void start() {
        syncPlayState();
        // Removing first means a repeated start still leaves a single heartbeat chain and restarts
        // the 10 s wait.
        handler.removeCallbacks(heartbeat);
        handler.postDelayed(heartbeat, HEARTBEAT_INTERVAL_MS);
    }

    public void stop() {
        // The play stopwatches keep their totals; only setSource with restart clears them.
        handler.removeCallbacks(heartbeat);
        stopTimer(playTimer);
        stopTimer(contentTimer);
    }

    public void dispose() {
        // Stops first so no heartbeat stays posted after the players are detached and the
        // listeners cleared.
        stop();
        detachPlayers();
        eventListeners.clear();
    }

    void updateFormat(int trackType, StreaksFormat format) {
        // Track type 2 fills the video format and 1 the audio format; other types are ignored.
        if (trackType == 2) {
            videoFormat = format;
        } else if (trackType == 1) {
            audioFormat = format;
        }
    }

    /** Reports the video and audio formats when the video format changed since the last report. */
    void reportFormat() {
        // Compares by reference: only a new video format object triggers a report, and an
        // audio-only change waits for the next video change.
        if (videoFormat == null || videoFormat == reportedFormat) {
            return;
        }
        reportedFormat = videoFormat;
        monitorData.put("width", videoFormat.width);
        monitorData.put("height", videoFormat.height);
        monitorData.put("bitrate", videoFormat.bitrate);
        monitorData.put("videoCodecs", videoFormat.codecs);
        monitorData.put("audioCodecs", audioFormat == null ? null : audioFormat.codecs);
        send("formatchange");
    }

    void updatePlaybackParameters(PlaybackParameters playbackParameters) {
        // The "ratechange" time is stamped only when the stored "playrate" value changed, which
        // includes the first value ever stored.
        if (monitorData.putIfChanged("playrate", playbackParameters.b)) {
            monitorData.put("ratechange", System.currentTimeMillis());
        }
    }

    void handlePlayerError(StreaksExoPlaybackException error) {
        monitorData.put("error", error.getMessage());
        send("error");
    }

    void handleSeekStarted() {
        monitorData.put("seeking", System.currentTimeMillis());
    }

    void handleSeekProcessed() {
        monitorData.put("seeked", System.currentTimeMillis());
    }

    /** First play of the content, or of the ad when one is playing. */
    void onPlayStart() {
        (status.isPlayingAd() ? status.adStatus : status).started = true;
        status.setPlaying(true);
        // The time and event name follow the ad flag, so one call reports either "play" or
        // "adplay".
        monitorData.put("play", System.currentTimeMillis());
        send(status.isPlayingAd() ? "adplay" : "play");
    }

    /** Playing again; a resume is sent only when playback was paused. */
    void onPlayResume() {
        status.setPlaying(true);
        // Only a paused state sends "resume"; leaving a stall or any other non-paused state sends
        // nothing.
        if (status.isPaused()) {
            send("resume");
        }
    }

    void startTimer(Timer timer) {
        timer.start();
    }

    void stopTimer(Timer timer) {
        timer.stop();
    }

    void endWaiting() {
        // Guarded so a repeated call neither stops the waiting stopwatch again nor ends a wait
        // that never began.
        if (status.isWaiting()) {
            status.setWaiting(false);
            waitingTracker.stop();
        }
    }

    /** Media volume in percent, or -1 when unknown. */
    int getVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return -1;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Multiplies before dividing so integer division keeps the percent: max 15 and volume 7
        // give 700 / 15 = 46. A zero max gives -1 instead of dividing by zero.
        return max <= 0 ? -1 : 100 * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }

    public void onPlayhead(long playhead) {
        // Milliseconds become whole seconds by truncation: 12999 ms is stored as 12.
        monitorData.put("playhead", playhead / 1000);
    }

    public void onBuffered(long position, long duration) {
        monitorData.put("buffered", position / 1000);
    }

    public void reportEvent(String key) {
        monitorData.put(key, System.currentTimeMillis());
        send(key);
    }

    public void reportFloatEvent(String key, float floatValue, String time) {
        monitorData.put(key, floatValue);
        // The time is stored as a string, the given one or the current epoch ms, under the key
        // with "Time" appended.
        monitorData.put(key + "Time", time != null ? time : String.valueOf(System.currentTimeMillis()));
        send(key);
    }

    public void reportStringEvent(String key, String strValue, String time) {
        monitorData.put(key, strValue);
        monitorData.put(key + "Time", time != null ? time : String.valueOf(System.currentTimeMillis()));
        send(key);
    }

    public void reportEndEvent(String key) {
        reportEvent(key);
        // The event is sent before stop, so it still carries the running play totals.
        stop();
    }

    public void reportEndFloatEvent(String key, float floatValue, String time) {
        reportFloatEvent(key, floatValue, time);
        stop();
    }

    public void onAdStart(STRAd ad) {
        status.setPlayingAd(true);
        monitorData.put("adId", ad == null ? null : ad.getAdId());
        send("adstart");
    }

    public void onAdEnd(STRAd ad) {
        // "adend" is sent while the ad flag is still set; the reset afterwards gives the next ad
        // new flags.
        send("adend");
        status.setPlayingAd(false);
        status.adStatus = new Status();
    }

    public void onAdModeChanged(boolean enable, int periodIndex, int adCount) {
        status.setPlayingAd(enable);
    }

    public void setMedia(STRMedia media) {
        monitorData.put("mediaId", media == null ? null : media.getId());
        monitorData.put("projectId", media == null ? null : media.getProjectId());
    }

    /** A new source; with restart, a new viewing begins and the counts start over. */
    public void setSource(STRSource source, boolean restart) {
        // Restart resets the status flags, banks and zeroes both play stopwatches and the waiting
        // total, and forgets the reported format so the next one is reported again. Values already
        // in monitorData stay until overwritten.
        if (restart) {
            status = newStatus();
            playTimer.stop();
            contentTimer.stop();
            playTimer.totalMs = 0;
            contentTimer.totalMs = 0;
            waitingTracker.totalMs = 0;
            reportedFormat = null;
        }
        // source must not be null here.
        monitorData.put("src", source.getVideoUrl());
    }

    public void onSourceSet() {
        send("loadstart");
    }

    public void onSeek(long position) {
        monitorData.put("seek", position / 1000);
    }

    public void onPlayerError(StreaksExoPlaybackException error) {
        handlePlayerError(error);
    }

    public void addEventListener(MonitorEventListener listener) {
        // addIfAbsent keeps a listener from being registered twice, so each event reaches it once.
        eventListeners.addIfAbsent(listener);
    }

    public void removeEventListener(MonitorEventListener listener) {
        eventListeners.remove(listener);
    }
}
