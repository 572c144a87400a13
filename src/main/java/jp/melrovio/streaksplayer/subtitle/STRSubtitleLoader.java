/*
 * Downloads and parses several WebVTT URLs in parallel units and merges their cues into one
 * subtitle. execute() cancels any earlier run, then starts one SubtitleApiAsyncTask per non-null
 * URL on AsyncTask.SERIAL_EXECUTOR and records a ParseUnit for each in a map keyed by URL. Each
 * task's outcome goes to cleanUp(), which lowers unitCounter, stores that unit's cues and reports
 * any failure to listeners right away. When the counter reaches zero, the cues from all units are
 * gathered, sorted by start time and sent to listeners as one STRWebvttSubtitle. cancel() cancels
 * running tasks and drops the map, and callbacks arriving after that do nothing.
 */
package jp.melrovio.streaksplayer.subtitle;

import android.os.AsyncTask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.melrovio.streaksplayer.model.STRWebvttCue;
import jp.melrovio.streaksplayer.util.STRUtil;

public class STRSubtitleLoader {

    public static final String TAG = "jp.melrovio.streaksplayer.subtitle.STRSubtitleLoader";

    /**
     * Source-only marker for the int status passed to cleanUp().
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PARSE_RESULT {

    }

    /**
     * PARSE_* values record the state of each ParseUnit. cleanUp receives PARSE_SUCCESS for success
     * or PARSE_FAIL for failure.
     */
    private static final int PARSE_NOT_START = 0;

    private static final int PARSE_START = 1;

    private static final int PARSE_SUCCESS = 2;

    private static final int PARSE_FAIL = 3;

    private static final int PARSE_CANCEL = 4;

    /**
     * Guards the map lookup, counter decrement and unit update inside cleanUp().
     */
    private final Object lock = new Object();

    /**
     * Null before the first execute() and after cancel(); cleanUp() and callParseAsyncTask()
     * return early while it is null.
     */
    private Map<String, ParseUnit> mParseTarget;

    private List<STRSubtitleListener> mListeners = new ArrayList<>();

    /**
     * Units still awaiting a result; execute() sets it to the array length and subtracts one for
     * each null URL.
     */
    private int unitCounter;

    public STRSubtitleLoader() {
    }

    /**
     * Reports one URL's failure to every non-null listener, then passes the indexes of any null
     * entries to STRUtil.clearListItem along with the list.
     */
    private void callFail(Exception error, String url) {
        List<Integer> nullIndex = new ArrayList<>();
        for (int i = 0; i < mListeners.size(); i++) {
            STRSubtitleListener listener = mListeners.get(i);
            if (listener == null) {
                nullIndex.add(i);
            } else {
                listener.onParseFailed(error, url);
            }
        }

        STRUtil.clearListItem(nullIndex, mListeners);
    }

    private void callParseAsyncTask(String url) {
        if (mParseTarget == null) {
            return;
        }

        SubtitleApiAsyncTask asyncTask = new SubtitleApiAsyncTask(
                url, new SubtitleApiAsyncTask.OnSubtitleAsyncListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(Exception error) {
                // A failed unit keeps null cues and adds nothing to the merged result, but it
                // still counts toward completion.
                cleanUp(url, PARSE_FAIL, null, error);
            }

            @Override
            public void onSuccess(List<STRWebvttCue> result) {
                cleanUp(url, PARSE_SUCCESS, result, null);
            }
        }
        );

        // The unit is marked PARSE_START; its task reference is cleared once cleanUp() runs for
        // its URL.
        ParseUnit unit = new ParseUnit(url, asyncTask);
        unit.status = PARSE_START;

        asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        // Keyed by URL, so a repeated URL replaces the earlier entry: each completion still lowers
        // the counter, but only the cues of the last task to finish stay in that entry.
        mParseTarget.put(url, unit);
    }

    /**
     * Same null-skipping loop as callFail(), sending the merged subtitle instead.
     */
    private void callSuccess(STRWebvttSubtitle subtitle) {
        List<Integer> nullIndex = new ArrayList<>();
        for (int i = 0; i < mListeners.size(); i++) {
            STRSubtitleListener listener = mListeners.get(i);
            if (listener == null) {
                nullIndex.add(i);
            } else {
                listener.onParseFinished(subtitle);
            }
        }

        STRUtil.clearListItem(nullIndex, mListeners);
    }

    private void cleanUp(String url, @PARSE_RESULT int status, List<STRWebvttCue> cues,
                         Exception error) {
        synchronized (lock) {
            if (mParseTarget == null) {
                return;
            }

            ParseUnit unit = mParseTarget.get(url);
            if (unit == null) {
                return;
            }

            // For example, three URLs start the counter at 3, and the third completion brings it
            // to 0, which triggers the merge.
            unitCounter--;
            unit.status = status;
            unit.cues = cues;
            unit.mTask = null;

            // A failure reaches listeners at once, before the merged subtitle, which is still sent
            // later with the cues of the other URLs.
            if (error != null)
                callFail(error, url);
        }

        // all tasks have finished: merge the cues ordered by start time
        if (unitCounter <= 0) {
            List<STRWebvttCue> newCueList = new ArrayList<>();
            for (ParseUnit unit : mParseTarget.values()) {
                List<STRWebvttCue> subList = unit.cues;
                if (subList == null) {
                    continue;
                }
                newCueList.addAll(subList);
            }
            // Collections.sort is stable, so cues with equal start times keep the order they were
            // gathered in, which follows HashMap iteration rather than the order of the URLs.
            Collections.sort(newCueList, new Comparator<STRWebvttCue>() {
                @Override
                public int compare(STRWebvttCue lhs, STRWebvttCue rhs) {
                    Long lhsStart = Long.valueOf(lhs.startTime);
                    return lhsStart.compareTo(Long.valueOf(rhs.startTime));
                }
            });
            callSuccess(new STRWebvttSubtitle(newCueList));
        }
    }

    /**
     * Null listeners are ignored; adding the same listener twice makes it receive each callback
     * twice.
     */
    public void addListener(STRSubtitleListener listener) {
        if (listener == null) {
            return;
        }

        mListeners.add(listener);
    }

    /**
     * Cancels every task still held by a unit, then drops the map so later task results are
     * ignored.
     */
    public void cancel() {
        if (this.mParseTarget == null) {
            return;
        }

        for (ParseUnit unit : mParseTarget.values()) {
            AsyncTask task = unit.mTask;
            if (task != null) {
                task.cancel(true);
            }
        }

        mParseTarget = null;
    }

    /**
     * If every entry is null or the array is empty, no task starts, cleanUp() never runs and
     * listeners get no callback.
     */
    public void execute(String[] urlList) {
        cancel();

        mParseTarget = new HashMap<>();
        this.unitCounter = urlList.length;
        for (String url : urlList) {
            if (url == null) {
                unitCounter--;
                continue;
            }

            callParseAsyncTask(url);
        }
    }

    public void removeListener(STRSubtitleListener listener) {
        if (listener == null) {
            return;
        }

        mListeners.remove(listener);
    }

    /**
     * Per-URL record: status moves from PARSE_NOT_START to PARSE_START, then to PARSE_SUCCESS or
     * PARSE_FAIL in cleanUp(), which also stores the cues.
     */
    class ParseUnit {

        List<STRWebvttCue> cues;

        String url;

        int status = PARSE_NOT_START;

        SubtitleApiAsyncTask mTask;

        ParseUnit(String url, SubtitleApiAsyncTask task) {
            this.url = url;
            this.mTask = task;
        }
    }

    /**
     * onParseFailed fires once for each failed URL; onParseFinished fires once per run that
     * reaches the merge, with the cues of all successful URLs.
     */
    public interface STRSubtitleListener {
        void onParseFailed(Exception error, String url);

        void onParseFinished(STRWebvttSubtitle subtitle);
    }
}
