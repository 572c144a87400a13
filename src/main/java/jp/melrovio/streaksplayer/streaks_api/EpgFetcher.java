/*
 * Polls an EPG schedule and tracks which programme the player is on. updateEvents flattens each
 * fetched STREPG into parallel arrays of start times and events, adding a "SPACE" entry for gaps
 * and after the last programme. Callbacks get onModelUpdated for a changed schedule and
 * onProgramUpdated when the current event's data changes. Separately, checkCurrentEvent runs every
 * 500 ms on the handler, maps the player's UTC position to an entry and fires onProgramChanged.
 * The arrays and currentIndex are replaced together under lock, and the loop scans them under the
 * same lock.
 */
package jp.melrovio.streaksplayer.streaks_api;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.melrovio.streaksplayer.model.STREPG;
import jp.melrovio.streaksplayer.model.STREPGEvent;
import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback.EPGCallback;
import jp.melrovio.streaksplayer.streaks_api.request.ApiRequest;
import jp.melrovio.streaksplayer.streaks_api.request.EpgRequest;
import jp.melrovio.streaksplayer.streaks_api.settings.EPGSettings;

public class EpgFetcher extends RepeatingApiFetcher<EPGSettings, EPGCallback> {
    /**
     * Source of the playback position; without it the 500 ms check only reschedules itself.
     */
    private EPGChecker.VideoPlayer videoPlayer;
    /**
     * Parallel to events: startTimes[i] is the epoch millisecond at which events[i] begins, SPACE
     * entries included.
     */
    private Long[] startTimes;
    private STREPGEvent[] events;
    /**
     * Last event chosen by checkCurrentEvent; updateEvents looks for its eventId to compute
     * currentIndex.
     */
    private STREPGEvent currentEvent;
    /**
     * Position of currentEvent's id in events after the last schedule change, or -1 when it is not
     * found or the schedule is empty.
     */
    private int currentIndex = -1;
    public static final String TAG = "b";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    public void setVideoPlayer(EPGChecker.VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    private void notifyFailure(Exception e) {
        for (EPGCallback callback : callbacks) {
            handler.post(() -> callback.onGetModelFailed(e));
        }
    }

    /**
     * Returns true when nothing needs announcing. A null or empty schedule clears the arrays and
     * counts as unchanged only if the old one was empty too. Otherwise both lists are rebuilt, and
     * a change is detected by looking up each new event's start time in the old startTimes and
     * comparing the event there, or by a differing total size.
     */
    private boolean updateEvents(STREPG model) {
        int oldSize;
        if (startTimes == null) {
            oldSize = 0;
        } else {
            oldSize = startTimes.length;
        }
        if (model == null || model.getItems() == null || model.getItems().isEmpty()) {
            synchronized (lock) {
                startTimes = null;
                events = null;
                currentIndex = -1;
                return oldSize == 0;
            }
        }

        int newIndex = -1;
        int newSize = model.getItems().size();
        List<STREPGEvent> items = model.getItems();
        String currentEventId;
        if (currentEvent == null) {
            currentEventId = null;
        } else {
            currentEventId = currentEvent.getEventId();
        }

        boolean contentsChanged = false;
        List<Long> newStartTimes = new ArrayList<>();
        List<STREPGEvent> newEvents = new ArrayList<>();

        for (int i = 0; i < newSize; i++) {
            STREPGEvent event = items.get(i);

            if (event == null) {
                continue;
            }

            long startMs;
            try {
                // Events whose start fails to parse, or parses to zero or earlier, are dropped
                // together with any gap entry and comparison.
                startMs = Util.parseXsDateTime(event.getStartAt());
            } catch (Exception e) {
                startMs = 0L;
            }
            if (0 < startMs) {
                newStartTimes.add(startMs);
                newEvents.add(event);
            } else {
                continue;
            }

            String eventId = event.getEventId();
            if (currentEventId != null && currentEventId.equals(eventId)) {
                // Points at the real event just added, before the SPACE entry that may follow it.
                newIndex = newStartTimes.size() - 1;
            }

            int nextIndex = i + 1;
            STREPGEvent nextEvent;
            if (newSize == nextIndex) {
                nextEvent = null;
            } else {
                nextEvent = items.get(nextIndex);
            }
            // Duration is taken in seconds as a float, so 1800.0 gives endMs = startMs +
            // 1,800,000.
            long endMs = startMs + (long) (1000f * event.getDuration());
            // 次の番組まで1秒より長い空きがあれば空き枠を挿入
            if (nextEvent == null || (endMs < nextEvent.getStartAtMs() && 1000 < nextEvent.getStartAtMs() - endMs)) {
                newStartTimes.add(endMs);
                newEvents.add(new STREPGEvent.STREPGSpaceEventBuilder()
                        .eventId(event.getEventId() + "_space")
                        .title("SPACE")
                        .build());
            }

            // Comparison is skipped for the first schedule and once a change is already known; the
            // size check below still applies.
            if (0 == oldSize || contentsChanged) {
                continue;
            }
            boolean matched = false;
            for (int j = 0; j < oldSize; j++) {
                if (startMs == startTimes[j]) {
                    matched = true;
                    contentsChanged = !Util.areEqual(events[j], event);
                }
            }
            if (!matched) {
                contentsChanged = true;
            }
        }
        contentsChanged = contentsChanged || (oldSize != newStartTimes.size());
        if (contentsChanged) {
            synchronized (lock) {
                startTimes = newStartTimes.toArray(new Long[0]);
                events = newEvents.toArray(new STREPGEvent[0]);
                currentIndex = newIndex;
            }
        }

         // 変化ありのときfalseを返す
        return !contentsChanged;
    }

    /**
     * An unchanged schedule stops here. updateCurrentProgram runs first, so any onProgramUpdated
     * post is queued ahead of the onModelUpdated posts.
     */
    private final ApiRequest.ResultCallback<STREPG> apiCallback = new ApiRequest.ResultCallback<STREPG>() {
        @SuppressWarnings({"SameParameterValue", "RedundantSuppression"})
        @Override
        public void onSuccess(STREPG model) {

            if (model == null) {
                notifyFailure(new IllegalStateException("取得結果が空です。"));
                return;
            }
            if (updateEvents(model)) {
                return;
            }
            updateCurrentProgram();
            for (EPGCallback callback : callbacks) {
                // Each callback receives its own copy, posted to handler.
                handler.post(() -> callback.onModelUpdated(model.copy()));
            }
        }

        @Override
        public void onFail(Exception e) {
            notifyFailure(e);
        }
    };

    @Override
    ApiRequest.ResultCallback<STREPG> createCallback() {
        return apiCallback;
    }

    public STREPGEvent getCurrentEvent() {
        return currentEvent;
    }

    @Override
    EpgRequest createRequest() {
        return new EpgRequest(settings == null ? null : settings.getBaseUrl(),
                settings == null ? null : settings.getUserAgent(),
                handler.getLooper());
    }

    /**
     * Rebuilds settings with watching off so the next checkCurrentEvent returns without
     * rescheduling, and drops any pending check; schedule polling continues.
     */
    public void disableWatchEventChange() {
        if (settings != null) {
            settings = settings.buildUpon()
                    .needWatchEventChange(false)
                    .build();
        }
        handler.removeCallbacks(checkCurrentEventRunnable);
    }

    /**
     * If the event now at currentIndex differs from currentEvent, the refreshed version replaces
     * it and onProgramUpdated is posted. The currentIndex < 0 test comes before events.length,
     * which covers an emptied schedule where events is null.
     */
    private void updateCurrentProgram() {
        if (currentEvent == null || currentIndex < 0 || events.length <= currentIndex) {
            return;
        }
        STREPGEvent newEvent = events[currentIndex];
        if (Util.areEqual(currentEvent, newEvent)) {
            return;
        }

        currentEvent = newEvent;
        for (EPGCallback callback : callbacks) {
            handler.post(() -> callback.onProgramUpdated(newEvent));
        }
    }

    private void checkCurrentEvent() {
        // Removing the pending run first keeps a single 500 ms loop when start is called again.
        handler.removeCallbacks(checkCurrentEventRunnable);
        // disableWatchEventChange()が呼ばれたら停止
        if (settings == null || !settings.isNeedWatchEventChange()) {
            return;
        }

        if (videoPlayer != null) {
            long playerTime = videoPlayer.getCurrentPositionAsUtc();
            if (playerTime == C.TIME_UNSET) {
                playerTime = System.currentTimeMillis();
            }

            if (0 < playerTime && this.startTimes != null) {
                STREPGEvent newEvent = null;
                int size = this.startTimes.length;
                synchronized (lock) {
                    // Picks the last entry that starts strictly before the player time: with
                    // startTimes {100, 200, 300} and time 250, index 1 wins; a time of 100 or less
                    // matches nothing.
                    for (int i = size - 1; 0 <= i; i--) {
                        if (this.startTimes[i] < playerTime) {
                            newEvent = events[i];
                            break;
                        }
                    }
                }

                // Compared by eventId, so a refreshed copy of the same programme is not a change
                // here; updateCurrentProgram handles that case.
                if (newEvent != null && (this.currentEvent == null || !Util.areEqual(this.currentEvent.getEventId(), newEvent.getEventId()))) {
                    this.currentEvent = newEvent;
                    handler.post(() -> {
                        for (EPGCallback callback : callbacks) {
                            // The lambda reads currentEvent when it runs and gives each callback a
                            // rebuilt copy.
                            callback.onProgramChanged(this.currentEvent.buildUpon().build());
                        }
                    });
                }
            }
        }

        handler.postDelayed(checkCurrentEventRunnable, 500);
    }

    private final Runnable checkCurrentEventRunnable = this::checkCurrentEvent;

    /**
     * Static, so every EpgFetcher instance shares this one lock.
     */
    private static final Object lock = new Object();


    @SuppressWarnings("SameParameterValue")
    public void start(EPGSettings settings, long intervalMs) {
        super.start(settings, intervalMs);
        checkCurrentEvent();
    }

    @Override
    public void stop() {
        super.stop();
        // super.stop ends schedule polling only; the 500 ms loop has its own runnable, which is
        // removed here.
        handler.removeCallbacks(checkCurrentEventRunnable);
    }
}
