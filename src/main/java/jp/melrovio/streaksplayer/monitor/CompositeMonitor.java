/*
 * Tracks playback of a CompositeVideoPlayer that holds a content player and an ad player, each fed
 * events through its own AnalyticsListener. Both listeners send errors and seeks to the same
 * inherited handlers. Within the listeners, format and playback-parameter events are kept only
 * from whichever player matches player.isPlayingAd(). Content state changes drive status flags,
 * the content and play timers, and timestamped entries in monitorData. reportPlayhead and
 * reportDuration snapshot positions, durations, the live flag, rate and volume. attachPlayer must
 * run first: until it stores player, the other methods return early or report defaults.
 */
package jp.melrovio.streaksplayer.monitor;

import android.content.Context;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.StreaksExoPlaybackException;
import com.google.android.exoplayer2.StreaksFormat;
import com.google.android.exoplayer2.a0;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import jp.melrovio.streaksplayer.player.CompositeVideoPlayer;
import jp.melrovio.streaksplayer.player.PlayerWrapper;

/**
 * CompositeVideoPlayer（本編プレイヤーと広告プレイヤー）の再生状態を監視します。
 */
public class CompositeMonitor extends Monitor<CompositeVideoPlayer> {
    /**
     * Content player's playback state from the previous onVideoStateChanged call, compared on the
     * next READY to tell whether playback came out of buffering.
     */
    private int lastPlayerState;
    /**
     * Set only by attachPlayer once both sub-players exist; the listeners are registered in that
     * same call, so their calls on player run after it is set.
     */
    public CompositeVideoPlayer player;

    /**
     * Listens on the content player; format and parameter events are dropped while an ad plays, so
     * during an ad only the ad player's listener supplies them.
     */
    private final AnalyticsListener videoPlayerListener = new AnalyticsListener() {
        @Override
        public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, StreaksFormat format) {
            if (player.isPlayingAd()) {
                return;
            }
            updateFormat(trackType, format);
            reportFormat();
        }

        @Override
        public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {
            if (player.isPlayingAd()) {
                return;
            }
            updatePlaybackParameters(playbackParameters);
        }

        @Override
        public void onPlayerError(EventTime eventTime, StreaksExoPlaybackException error) {
            handlePlayerError(error);
        }

        @Override
        public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
            onVideoStateChanged(playWhenReady, playbackState);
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
            if (player == null) {
                return;
            }
            // Refreshes the inherited timeline that getPlayheadSeconds hands to PlayerWrapper when
            // converting positions.
            timeline = player.getVideoPlayer().e();
        }
    };

    /**
     * Mirrors the content listener with the ad filter inverted; it has no timeline handler, so
     * this class takes the timeline only from the content player.
     */
    private final AnalyticsListener adPlayerListener = new AnalyticsListener() {
        @Override
        public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, StreaksFormat format) {
            if (!player.isPlayingAd()) {
                return;
            }
            updateFormat(trackType, format);
            reportFormat();
        }

        @Override
        public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {
            if (!player.isPlayingAd()) {
                return;
            }
            updatePlaybackParameters(playbackParameters);
        }

        @Override
        public void onPlayerError(EventTime eventTime, StreaksExoPlaybackException error) {
            handlePlayerError(error);
        }

        @Override
        public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
            onAdStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onSeekProcessed(EventTime eventTime) {
            handleSeekProcessed();
        }

        @Override
        public void onSeekStarted(EventTime eventTime) {
            handleSeekStarted();
        }
    };

    public CompositeMonitor(Context context, MonitorLoader.MonitorInfoAdapter monitorInfoAdapter, String sessionId) {
        super(context, monitorInfoAdapter, sessionId);
    }

    /**
     * Returns whole seconds as a float because the position is divided as a long first, so 12345
     * ms gives 12.0f; a null player or a negative position gives 0.
     */
    private float getPlayheadSeconds(a0 exoPlayer) {
        if (exoPlayer == null) {
            return 0.0f;
        }

        long positionMs = PlayerWrapper.getContentPeriodPositionMs(exoPlayer, timeline, period);
        if (0 <= positionMs) {
            // 秒単位（小数点以下切り捨て）
            return positionMs / 1000;
        }
        return 0.0f;
    }

    @Override
    void detachPlayers() {
        // Each listener is removed from the sub-player it was added to; the player field itself
        // stays set.
        if (player == null) return;

        a0 videoPlayer = player.getVideoPlayer();
        a0 adPlayer = player.getAdPlayer();
        if (videoPlayer != null) {
            videoPlayer.b(videoPlayerListener);
        }
        if (adPlayer != null) {
            adPlayer.b(adPlayerListener);
        }
    }

    @Override
    void reportPlayhead() {
        if (player == null) return;

        a0 videoPlayer = player.getVideoPlayer();
        if (videoPlayer != null) {
            float playhead = getPlayheadSeconds(videoPlayer);
            monitorData.put("playhead", playhead);
        }

        a0 adPlayer = player.getAdPlayer();
        if (adPlayer != null) {
            float adPlayhead = getPlayheadSeconds(adPlayer);
            monitorData.put("adPlayhead", adPlayhead);
        }

        // The UTC position is stored only when non-negative, leaving any earlier value in place
        // otherwise.
        long timestamp = player.getCurrentPositionAsUTC();
        if (0 <= timestamp) {
            monitorData.put("playheadAsUTC", timestamp);
        }
    }

    @Override
    void reportDuration() {
        if (player == null) return;

        a0 videoPlayer = player.getVideoPlayer();
        if (videoPlayer != null) {
            long duration = videoPlayer.getDuration();
            // Durations are stored in whole seconds (90500 ms becomes 90); zero or negative values
            // are skipped, and durationchange is stamped only when putIfChanged returns true.
            if (0 < duration && monitorData.putIfChanged("duration", duration / 1000)) {
                monitorData.put("durationchange", System.currentTimeMillis());
            }
        } else {
            // Without a content player both duration and live are cleared, though live is
            // overwritten below from isLive().
            monitorData.put("duration", null);
            monitorData.put("live", false);
        }

        a0 adPlayer = player.getAdPlayer();
        if (adPlayer != null) {
            long adDuration = adPlayer.getDuration();
            if (0 < adDuration) {
                monitorData.putIfChanged("adDuration", adDuration / 1000);
            }
        } else {
            monitorData.put("adDuration", null);
        }

        // Runs after the per-player blocks so a live stream ends with a null duration even if one
        // was written above.
        boolean isLive = isLive();
        monitorData.put("live", isLive);
        if (isLive) {
            monitorData.put("duration", null);
        }

        if (videoPlayer != null) {
            PlaybackParameters playbackParameters = videoPlayer.u();
            monitorData.put("playrate", playbackParameters.b);
        }

        // A negative volume is not reported; volumechange is stamped only when putIfChanged
        // returns true.
        int volume = getVolume();
        if (0 <= volume) {
            if (monitorData.putIfChanged("volume", volume)) {
                monitorData.put("volumechange", System.currentTimeMillis());
            }
        }
    }

    @Override
    void attachPlayer(CompositeVideoPlayer player) {
        // Either sub-player missing makes this a no-op, leaving any earlier player and its
        // listeners as they were.
        if (player == null) return;
        if (player.getVideoPlayer() == null) return;
        if (player.getAdPlayer() == null) return;

        this.player = player;

        player.getVideoPlayer().a(videoPlayerListener);
        player.getAdPlayer().a(adPlayerListener);
    }

    /**
     * Only the ad player's ready-and-playing transition is handled; other ad states change nothing
     * here. onPlayStart runs only if the ad status has not started, and only the play timer
     * starts, not the content timer.
     */
    void onAdStateChanged(boolean playWhenReady, int playbackState) {
        if (player == null) return;
        if (player.getAdPlayer() == null) return;

        a0 adPlayer = player.getAdPlayer();
        if (playbackState == a0.STATE_READY && playWhenReady) {
            status.setPlayingAd(true);
            if (!status.adStatus.hasStarted()) {
                onPlayStart();
            }
            PlaybackParameters playbackParameters = adPlayer.u();
            updatePlaybackParameters(playbackParameters);
            updateFormat(2, adPlayer.v());
            updateFormat(1, adPlayer.r());
            startTimer(playTimer);
        }
    }

    void onVideoStateChanged(boolean playWhenReady, int playbackState) {
        if (player == null) return;
        if (player.getVideoPlayer() == null) return;

        a0 videoPlayer = player.getVideoPlayer();
        // The isWaiting guard keeps repeated buffering callbacks from restamping waiting or
        // restarting the tracker; any non-buffering state closes the wait.
        if (playbackState == a0.STATE_BUFFERING) {
            if (!status.isWaiting()) {
                monitorData.put("waiting", System.currentTimeMillis());
                status.setWaiting(true);
                waitingTracker.start();
            }
        } else {
            endWaiting();
        }

        // Ending clears playing and stops both timers.
        if (playbackState == a0.STATE_ENDED) {
            monitorData.put("ended", System.currentTimeMillis());
            status.setEnded(true);
            status.setPlaying(false);
            stopTimer(playTimer);
            stopTimer(contentTimer);
        }

        // canplay is stamped on every READY, canplaythrough only when the previous state was
        // buffering.
        if (playbackState == a0.STATE_READY) {
            status.setPlayingAd(player.isPlayingAd());
            monitorData.put("canplay", System.currentTimeMillis());

            if (lastPlayerState == a0.STATE_BUFFERING) {
                monitorData.put("canplaythrough", System.currentTimeMillis());
            }
            // Playing: both timers start, and onPlayResume or onPlayStart is chosen by whether the
            // status has already started.
            if (playWhenReady) {
                PlaybackParameters playbackParameters = videoPlayer.u();
                updatePlaybackParameters(playbackParameters);
                updateFormat(2, videoPlayer.v());
                updateFormat(1, videoPlayer.r());
                startTimer(contentTimer);
                startTimer(playTimer);
                monitorData.put("playing", System.currentTimeMillis());
                if (status.hasStarted()) {
                    onPlayResume();
                } else {
                    onPlayStart();
                }
                if (status.isPaused()) {
                    status.setPaused(false);
                }
            } else {
                // Paused: the content timer always stops, but the play timer keeps running while
                // the status marks an ad as playing.
                status.setPaused(true);
                status.setPlaying(false);
                stopTimer(contentTimer);
                if (!status.isPlayingAd()) {
                    stopTimer(playTimer);
                }
                // On a paused READY the format is pushed if nothing has been reported yet and no
                // ad is playing.
                if (reportedFormat == null && !player.isPlayingAd()) {
                    reportFormat();
                }
            }

            // Durations, rate and volume are refreshed on every READY.
            reportDuration();
        }
        // Updated last so the canplaythrough check above still sees the previous state.
        lastPlayerState = playbackState;
    }

    @Override
    void syncPlayState() {
        // Replays the content player's current play-when-ready flag and f() state through
        // onVideoStateChanged; skipped while an ad plays.
        if (player == null) return;
        if (player.getVideoPlayer() == null) return;
        if (player.isPlayingAd()) return;

        a0 videoPlayer = player.getVideoPlayer();
        onVideoStateChanged(videoPlayer.getPlayWhenReady(), videoPlayer.f());
    }

    @Override
    boolean isLive() {
        // Each status query answers false when no player is attached.
        if (player == null) return false;
        return player.isLive();
    }

    @Override
    boolean isPlaying() {
        if (player == null) return false;
        return player.isPlaying();
    }

    @Override
    boolean isPlayingAd() {
        if (player == null) return false;
        return player.isPlayingAd();
    }
}
