// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2;

import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.m;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player: it takes the timeline of the prepared source, becomes ready at once and advances
 * its position with the clock while it plays. It decodes and shows nothing.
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
    }

    /** Takes the source's timeline and becomes ready. */
    public void prepare(m mediaSource) {
        timeline = mediaSource.getTimeline();
        basePositionMs = 0;
        baseRealtimeMs = SystemClock.elapsedRealtime();
        for (t.b listener : listeners) {
            listener.onTimelineChanged(timeline, 0);
        }
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onTimelineChanged(eventTime(), 0);
        }
        playbackState = STATE_READY;
        notifyState();
    }

    /** Back to idle with an empty timeline. */
    public void stop() {
        timeline = b0.EMPTY;
        basePositionMs = 0;
        playbackState = STATE_IDLE;
        notifyState();
    }

    public void release() {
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
