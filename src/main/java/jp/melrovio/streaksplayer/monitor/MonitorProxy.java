/*
 * Fronts a single Monitor chosen from the player type, forwarding player, ad and reporting
 * callbacks to it and ignoring them while none exists. setPlayer creates a SingleMonitor or
 * CompositeMonitor, disposes the previous one, attaches the player and replays the buffered event
 * listeners. Listeners added before any player therefore still reach each new monitor.
 * onCurrentMediaSet and onFallBackExecuted together decide whether a new source restarts
 * monitoring. dispose tears down the monitor, clears the listeners and drops the adapter.
 */
package jp.melrovio.streaksplayer.monitor;

import android.content.Context;

import com.google.android.exoplayer2.StreaksExoPlaybackException;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.melrovio.streaksplayer.model.STRAd;
import jp.melrovio.streaksplayer.model.STRMedia;
import jp.melrovio.streaksplayer.model.STRSource;
import jp.melrovio.streaksplayer.player.CompositeVideoPlayer;
import jp.melrovio.streaksplayer.player.PlayerWrapper;
import jp.melrovio.streaksplayer.player.STRPlayerListener;
import jp.melrovio.streaksplayer.player.SinglePlayer;

public class MonitorProxy<T extends PlayerWrapper> implements MonitorLoader, STRPlayerListener, MonitorEvents, MonitorCallback {
    private final Context context;
    /**
     * Copy-on-write, so the replay loop in setPlayer iterates a snapshot unaffected by adds or
     * removes made meanwhile.
     */
    private final CopyOnWriteArrayList<MonitorEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private MonitorInfoAdapter adapter;
    private Monitor<T> monitor;
    private final String sessionId;
    /**
     * Video URL of the last source handed to the monitor; null until the first one.
     */
    private String currentVideoUrl;
    /**
     * Target recorded by onFallBackExecuted; a source matching it restarts monitoring even if its
     * URL equals currentVideoUrl, and it is cleared once a source is applied.
     */
    private String fallbackUrl;

    public MonitorProxy(Context context, MonitorInfoAdapter monitorInfoAdapter, String sessionId) {
        this.context = context;
        this.adapter = monitorInfoAdapter;
        this.sessionId = sessionId;
    }

    public void stop() {
        if (monitor != null) {
            monitor.stop();
        }
    }

    @Override
    public void onPlayhead(long playhead) {
        if (monitor != null) {
            monitor.onPlayhead(playhead);
        }
    }

    @Override
    public void onBuffered(long position, long duration) {
        if (monitor != null) {
            monitor.onBuffered(position, duration);
        }
    }

    @Override
    public void reportEvent(String key) {
        if (monitor != null) {
            monitor.reportEvent(key);
        }
    }

    @Override
    public void reportFloatEvent(String key, float floatValue, String time) {
        if (monitor != null) {
            monitor.reportFloatEvent(key, floatValue, time);
        }
    }

    @Override
    public void reportStringEvent(String key, String strValue, String time) {
        if (monitor != null) {
            monitor.reportStringEvent(key, strValue, time);
        }
    }

    @Override
    public void onAdStart(STRAd ad) {
        if (monitor != null) {
            monitor.onAdStart(ad);
        }
    }

    public void setMedia(STRMedia streamsMedia) {
        if (monitor != null) {
            monitor.setMedia(streamsMedia);
        }
    }

    /**
     * Players that are neither SinglePlayer nor CompositeVideoPlayer leave the current monitor
     * untouched. The old monitor is disposed before the new one is attached, and the casts are
     * unchecked because the monitor type is picked at run time.
     */
    public void setPlayer(T player) {
        Monitor<T> newMonitor = null;
        if (player instanceof SinglePlayer) {
            newMonitor = (Monitor<T>) new SingleMonitor(this.context, adapter, this.sessionId);
        } else if (player instanceof CompositeVideoPlayer) {
            newMonitor = (Monitor<T>) new CompositeMonitor(this.context, adapter, this.sessionId);
        }

        if (newMonitor != null) {
            if (monitor != null) {
                monitor.dispose();
            }
            monitor = newMonitor;
            monitor.attachPlayer(player);
            // Listeners are replayed onto the fresh monitor in the order they were added.
            for (MonitorEventListener listener : eventListeners) {
                monitor.addEventListener(listener);
            }
        }
    }

    /**
     * Listeners are always buffered and duplicates are ignored. Once a monitor exists they also
     * go straight to the monitor.
     */
    @Override
    public void addEventListener(MonitorEventListener eventListener) {
        if (monitor != null) {
            monitor.addEventListener(eventListener);
        }
        eventListeners.addIfAbsent(eventListener);

    }

    public void dispose() {
        if (monitor != null) {
            monitor.dispose();
        }
        eventListeners.clear();
        // With the adapter nulled, monitors created by a later setPlayer receive null.
        adapter = null;
    }

    @Override
    public void onSeek(long position) {
        if (monitor != null) {
            monitor.onSeek(position);
        }
    }

    @Override
    public void reportEndEvent(String key) {
        if (monitor != null) {
            monitor.reportEndEvent(key);
        }
    }

    @Override
    public void reportEndFloatEvent(String key, float floatValue, String time) {
        if (monitor != null) {
            monitor.reportEndFloatEvent(key, floatValue, time);
        }
    }

    @Override
    public void onAdEnd(STRAd ad) {
        if (monitor != null) {
            monitor.onAdEnd(ad);
        }
    }

    /** An ad that failed to load or play is reported as an "aderror" event with its message. */
    @Override
    public void onAdError(String message, String timeOffset, String adId) {
        reportStringEvent("aderror", message, null);
    }

    public void start() {
        if (monitor != null) {
            monitor.start();
        }
    }

    @Override
    public void onAdModeChanged(boolean enable, int periodIndex, int adCount) {
        if (monitor != null) {
            monitor.onAdModeChanged(enable, periodIndex, adCount);
        }
    }

    @Override
    public void onCurrentMediaSet(STRSource source) {
        // Trace: the first source A is set without restart; A again is ignored; B restarts; after
        // a fallback to B, B again still restarts because it matches fallbackUrl.
        if (source == null) return;
        if (monitor == null) return;
        String videoUrl = source.getVideoUrl();

        boolean restartFlag = true;
        if (currentVideoUrl == null) {
            restartFlag = false;
        } else if (!(fallbackUrl != null && fallbackUrl.equals(videoUrl))) {
            // フォールバック先でなく、現在と同じvideoUrlであれば何もしない
            if (currentVideoUrl.equals(videoUrl)) return;
        }
        monitor.setSource(source, restartFlag);

        currentVideoUrl = source.getVideoUrl();
        // Cleared so a recorded fallback forces only one restart.
        fallbackUrl = null;

        monitor.onSourceSet();
    }

    @Override
    public void onFallBackExecuted(String videoUrl, String fallbackUrl) {
        // Only stored here; it takes effect on the next onCurrentMediaSet.
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public void onPlayerError(StreaksExoPlaybackException error) {
        if (monitor != null) {
            monitor.onPlayerError(error);
        }
    }

    @Override
    public void removeEventListener(MonitorEventListener eventListener) {
        // Removed from both the live monitor and the buffer so monitors created later don't get it
        // back.
        if (monitor != null) {
            monitor.removeEventListener(eventListener);
        }
        eventListeners.remove(eventListener);
    }
}
