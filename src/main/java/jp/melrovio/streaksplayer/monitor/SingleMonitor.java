/*
 * Turns playback events of one player into monitoring data, with no ads. An analytics listener on
 * the video player hands format, speed, error and seek events to the base class's handlers and
 * sends state changes to onStateChanged. onStateChanged sets the waiting, ended, playing and
 * paused status and runs the play and content timers. Until attachPlayer accepts a player, the
 * reporting and sync methods do nothing, and isLive and isPlaying return false.
 */
package jp.melrovio.streaksplayer.monitor;

import android.content.Context;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.StreaksExoPlaybackException;
import com.google.android.exoplayer2.StreaksFormat;
import com.google.android.exoplayer2.a0;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import jp.melrovio.streaksplayer.player.PlayerWrapper;
import jp.melrovio.streaksplayer.player.SinglePlayer;

/**
 * Watches a SinglePlayer: content only, no ads.
 */
public class SingleMonitor extends Monitor<SinglePlayer> {
    /**
     * Null until attachPlayer accepts a player that has a video player, which is why every
     * reporting method checks it first.
     */
    private SinglePlayer player;

    /**
     * Holding one instance lets attachPlayer and detachPlayers pass the same listener object to
     * the video player.
     */
    private final AnalyticsListener listener = new AnalyticsListener() {
        @Override
        public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, StreaksFormat format) {
            // The format is updated before reportFormat runs, so the report carries the new
            // format.
            updateFormat(trackType, format);
            reportFormat();
        }

        @Override
        public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {
            updatePlaybackParameters(playbackParameters);
        }

        @Override
        public void onPlayerError(EventTime eventTime, StreaksExoPlaybackException error) {
            handlePlayerError(error);
        }

        @Override
        public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
            onStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onSeekProcessed(EventTime eventTime) {
            handleSeekProcessed();
        }

        @Override
        public void onSeekStarted(EventTime eventTime) {
            handleSeekStarted();
        }

        @Override
        public void onTimelineChanged(EventTime eventTime, int reason) {
            // Kept for reportPlayhead, which passes it with period to getContentPeriodPositionMs.
            timeline = player.getVideoPlayer().e();
        }
    };

    public SingleMonitor(Context context, MonitorLoader.MonitorInfoAdapter monitorInfoAdapter, String sessionId) {
        super(context, monitorInfoAdapter, sessionId);
    }

    /** Buffering starts a wait, ready with play-when-ready plays, ready without pauses. */
    private void onStateChanged(boolean playWhenReady, int playbackState) {
        // Only the first buffering state stamps "waiting" and starts the tracker, so repeated
        // buffering callbacks keep the first timestamp. Any other state ends the wait.
        if (playbackState == a0.STATE_BUFFERING && !status.isWaiting()) {
            monitorData.put("waiting", System.currentTimeMillis());
            status.setWaiting(true);
            waitingTracker.start();
        } else if (playbackState != a0.STATE_BUFFERING) {
            endWaiting();
        }
        // Buffering matches none of these branches, so the timers and the playing and paused flags
        // keep their values until the player is ready or has ended.
        if (playbackState == a0.STATE_ENDED) {
            monitorData.put("ended", System.currentTimeMillis());
            status.setEnded(true);
            status.setPlaying(false);
            stopTimer(playTimer);
            stopTimer(contentTimer);
        } else if (playbackState == a0.STATE_READY && playWhenReady) {
            startTimer(playTimer);
            startTimer(contentTimer);
            // The first ready-and-playing state reports a start, and every later one reports a
            // resume.
            if (status.hasStarted()) {
                onPlayResume();
            } else {
                onPlayStart();
            }
            status.setPaused(false);
        } else if (playbackState == a0.STATE_READY) {
            status.setPaused(true);
            status.setPlaying(false);
            stopTimer(playTimer);
            stopTimer(contentTimer);
        }
    }

    @Override
    void detachPlayers() {
        if (player != null) {
            player.getVideoPlayer().b(listener);
        }
    }

    @Override
    void reportPlayhead() {
        if (player == null) return;
        // A negative position is clamped to 0, and integer division gives whole seconds, so 12_345
        // ms becomes 12.
        long positionMs = PlayerWrapper.getContentPeriodPositionMs(player.getVideoPlayer(), timeline, period);
        monitorData.put("playhead", Math.max(0, positionMs) / 1000);
        long timestamp = player.getCurrentPositionAsUTC();
        // A negative timestamp leaves any earlier playheadAsUTC value in place.
        if (0 <= timestamp) {
            monitorData.put("playheadAsUTC", timestamp);
        }
    }

    @Override
    void reportDuration() {
        if (player == null) return;
        long duration = player.getDuration();
        boolean live = isLive();
        monitorData.put("live", live);
        // Live streams and non-positive durations are sent as null; otherwise whole seconds, so
        // 90_500 ms becomes 90.
        monitorData.put("duration", live || duration <= 0 ? null : duration / 1000);
        monitorData.put("playrate", player.getSpeed());
        int volume = getVolume();
        // A negative volume is skipped, and volumechange is stamped only when putIfChanged returns
        // true.
        if (0 <= volume && monitorData.putIfChanged("volume", volume)) {
            monitorData.put("volumechange", System.currentTimeMillis());
        }
    }

    @Override
    void attachPlayer(SinglePlayer player) {
        // A player without a video player is ignored, and any earlier player stays attached.
        if (player == null || player.getVideoPlayer() == null) return;
        this.player = player;
        player.getVideoPlayer().a(listener);
    }

    @Override
    void syncPlayState() {
        if (player == null) return;
        // Replays the player's current state through onStateChanged, so a player that is already
        // ready and playing gets its timers started and a start report.
        onStateChanged(player.getPlayWhenReady(), player.getVideoPlayer().f());
    }

    @Override
    boolean isLive() {
        return player != null && player.isLive();
    }

    @Override
    boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    boolean isPlayingAd() {
        return false;
    }
}
