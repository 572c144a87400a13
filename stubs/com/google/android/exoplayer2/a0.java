// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.m;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player: buffering while its source loads, then ready with the source's timeline; it advances
 * its position with the clock while it plays and ends at the end of a window that is not live. It
 * decodes and shows nothing.
 */
public class a0 implements t {
    private final CopyOnWriteArrayList<t.b> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private b0 timeline = b0.EMPTY;
    private final b0.c window = new b0.c();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long basePositionMs;
    private long baseRealtimeMs;
    private PlaybackParameters playbackParameters = PlaybackParameters.a;
    private float volume = 1f;
    private Object surface;
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Runnable endCheck = this::checkEnded;
    private m source;

    /** Adds an analytics listener. */
    public void a(AnalyticsListener listener) {
        analyticsListeners.addIfAbsent(listener);
    }

    /** Removes an analytics listener. */
    public void b(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    /** Adds a listener. */
    public void a(t.b listener) {
        listeners.addIfAbsent(listener);
    }

    /** Removes a listener. */
    public void b(t.b listener) {
        listeners.remove(listener);
    }

    /** Sets (or with null clears) the video surface. */
    public void a(SurfaceView view) {
        surface = view;
    }

    public void a(TextureView view) {
        surface = view;
    }

    /** Sets play-when-ready. */
    public void a(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        basePositionMs = getCurrentPosition();
        baseRealtimeMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        notifyState();
        scheduleEndCheck();
    }

    /** Buffers while the source loads; its timeline then makes the player ready. */
    public void prepare(m mediaSource) {
        releaseSource();
        source = mediaSource;
        timeline = b0.EMPTY;
        basePositionMs = 0;
        baseRealtimeMs = SystemClock.elapsedRealtime();
        playbackState = STATE_BUFFERING;
        notifyState();
        mediaSource.prepare(new m.b() {
            @Override
            public void onTimeline(b0 newTimeline) {
                onSourceTimeline(newTimeline);
            }

            @Override
            public void onError(IOException error) {
                onSourceError(error);
            }
        });
    }

    private void onSourceTimeline(b0 newTimeline) {
        boolean first = timeline.c();
        if (!first) {
            // A live window that moved on keeps the position in its period.
            long movedMs = (newTimeline.a(0, new b0.b()).positionInWindowUs - timeline.a(0, new b0.b()).positionInWindowUs) / 1000;
            basePositionMs = Math.max(0, getCurrentPosition() + movedMs);
            baseRealtimeMs = SystemClock.elapsedRealtime();
        }
        timeline = newTimeline;
        for (t.b listener : listeners) {
            listener.onTimelineChanged(timeline, first ? 0 : 2);
        }
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onTimelineChanged(eventTime(), first ? 0 : 2);
        }
        if (playbackState == STATE_BUFFERING) {
            baseRealtimeMs = SystemClock.elapsedRealtime();
            playbackState = STATE_READY;
            notifyState();
        }
        scheduleEndCheck();
    }

    private void onSourceError(IOException error) {
        playbackState = STATE_IDLE;
        StreaksExoPlaybackException playbackError = new StreaksExoPlaybackException(error.getMessage(), error);
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onPlayerError(eventTime(), playbackError);
        }
        notifyState();
    }

    private void releaseSource() {
        handler.removeCallbacks(endCheck);
        if (source != null) {
            source.release();
            source = null;
        }
    }

    /** Ends playback once the position reaches the end of a window that is not live. */
    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        long duration = getDuration();
        if (n() && !c() && duration != C.TIME_UNSET) {
            handler.postDelayed(endCheck, (long) (Math.max(0, duration - getCurrentPosition()) / playbackParameters.b));
        }
    }

    private void checkEnded() {
        if (!n() || getCurrentPosition() < getDuration()) {
            scheduleEndCheck();
            return;
        }
        basePositionMs = getDuration();
        playbackState = STATE_ENDED;
        notifyState();
    }

    /** Back to idle with an empty timeline. */
    public void stop() {
        releaseSource();
        timeline = b0.EMPTY;
        basePositionMs = 0;
        playbackState = STATE_IDLE;
        notifyState();
    }

    public void release() {
        releaseSource();
        playbackState = STATE_IDLE;
        listeners.clear();
        analyticsListeners.clear();
        surface = null;
    }

    @Override
    public b0 e() {
        return timeline;
    }

    /** Playback state. */
    public int f() {
        return playbackState;
    }

    /** Current window index. */
    public int i() {
        return 0;
    }

    /** Current period index. */
    public int s() {
        return 0;
    }

    /** Whether it is playing: ready and play-when-ready. */
    public boolean n() {
        return playWhenReady && playbackState == STATE_READY;
    }

    /** Content duration. */
    public long m() {
        return getDuration();
    }

    /** Playback parameters. */
    public PlaybackParameters u() {
        return playbackParameters;
    }

    public void a(PlaybackParameters parameters) {
        basePositionMs = getCurrentPosition();
        baseRealtimeMs = SystemClock.elapsedRealtime();
        playbackParameters = parameters;
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onPlaybackParametersChanged(eventTime(), parameters);
        }
        scheduleEndCheck();
    }

    /** Video format: none, as nothing is decoded. */
    public StreaksFormat v() {
        return null;
    }

    /** Audio format: none, as nothing is decoded. */
    public StreaksFormat r() {
        return null;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /** Renderers: 0 video (2), 1 audio (1), 2 text (3). */
    public int getRendererType(int index) {
        return index == 0 ? 2 : index == 1 ? 1 : 3;
    }

    @Override
    public boolean c() {
        return !timeline.c() && timeline.a(i(), window).h;
    }

    @Override
    public long getDuration() {
        return timeline.c() ? C.TIME_UNSET : timeline.a(i(), window).c();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    public long getCurrentPosition() {
        long position = basePositionMs;
        if (n()) {
            position += (long) ((SystemClock.elapsedRealtime() - baseRealtimeMs) * playbackParameters.b);
        }
        long duration = getDuration();
        return duration != C.TIME_UNSET && !c() ? Math.min(position, duration) : position;
    }

    public void seekTo(long positionMs) {
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onSeekStarted(eventTime());
        }
        basePositionMs = Math.max(0, positionMs);
        baseRealtimeMs = SystemClock.elapsedRealtime();
        for (t.b listener : listeners) {
            listener.onPositionDiscontinuity(1);
        }
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onSeekProcessed(eventTime());
        }
        if (playbackState == STATE_ENDED && getCurrentPosition() < getDuration()) {
            playbackState = STATE_READY;
            notifyState();
        }
        scheduleEndCheck();
    }

    /** Seeks to the start, or to the live edge of a dynamic window. */
    public void seekToDefaultPosition() {
        long duration = getDuration();
        seekTo(c() && duration != C.TIME_UNSET ? duration : 0);
    }

    private AnalyticsListener.EventTime eventTime() {
        return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime());
    }

    private void notifyState() {
        for (t.b listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onPlayerStateChanged(eventTime(), playWhenReady, playbackState);
        }
    }
}
