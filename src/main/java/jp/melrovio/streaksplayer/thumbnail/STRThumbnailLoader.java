/*
 * Loads thumbnail tracks from WebVTT URLs by starting one SubtitleApiAsyncTask per URL on the
 * serial executor, so the downloads run one after another. Each result is wrapped as an
 * STRThumbnail with its URL and passed to every listener; a cancelled task reports to no one.
 */
package jp.melrovio.streaksplayer.thumbnail;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.melrovio.streaksplayer.model.STRWebvttCue;
import jp.melrovio.streaksplayer.subtitle.SubtitleApiAsyncTask;

/**
 * Loads WebVTT thumbnail tracks, one task per URL, and reports each parsed track or failure.
 */
public class STRThumbnailLoader {

    public interface STRThumbnailListener {
        void onParseFailed(Exception e, String url);

        void onParseFinished(STRThumbnail thumbnail);
    }

    /**
     * Copy-on-write, so a listener can add or remove listeners while being notified without
     * disturbing the loop.
     */
    private final List<STRThumbnailListener> listeners = new CopyOnWriteArrayList<>();
    private final List<SubtitleApiAsyncTask> tasks = new ArrayList<>();

    public void addListener(STRThumbnailListener listener) {
        listeners.add(listener);
    }

    public void removeListener(STRThumbnailListener listener) {
        listeners.remove(listener);
    }

    /** Cancels an earlier run, then loads every URL. */
    public void execute(String[] urls) {
        // Cancels and forgets the previous run's tasks; a cancelled task's result goes to the
        // empty onCancel instead of to the listeners.
        cancel();
        for (String url : urls) {
            SubtitleApiAsyncTask task = new SubtitleApiAsyncTask(url, new SubtitleApiAsyncTask.OnSubtitleAsyncListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onFail(Exception error) {
                    for (STRThumbnailListener listener : listeners) {
                        listener.onParseFailed(error, url);
                    }
                }

                @Override
                public void onSuccess(List<STRWebvttCue> cues) {
                    for (STRThumbnailListener listener : listeners) {
                        listener.onParseFinished(new STRThumbnail(url, cues));
                    }
                }
            });
            tasks.add(task);
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    public void cancel() {
        for (SubtitleApiAsyncTask task : tasks) {
            // Passing true interrupts a download that is already running; the task then ends
            // through onCancel, which reports nothing.
            task.cancel(true);
        }
        tasks.clear();
    }
}
