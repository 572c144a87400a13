/*
 * Downloads one WebVTT file through OkHttp on a background thread, parses it into cues and reports
 * back on the main thread. doInBackground stores any failure in a field instead of throwing, and
 * onPostExecute uses that field to choose between onFail and onSuccess. A cancelled task reports
 * onCancel instead of either.
 */
package jp.melrovio.streaksplayer.subtitle;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.melrovio.streaksplayer.model.STRWebvttCue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one WebVTT file and parses its cues; the listener hears the result on the main thread.
 */
public class SubtitleApiAsyncTask extends AsyncTask<Void, Void, List<STRWebvttCue>> {

    public interface OnSubtitleAsyncListener {
        void onCancel();

        void onFail(Exception error);

        void onSuccess(List<STRWebvttCue> result);
    }

    /**
     * Static, so every task shares one client and its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Matches a cue timing line whose start and end may include hours, e.g. "00:01.500 -->
     * 01:02:03.250"; any cue settings after the end time are ignored because find is used rather
     * than matches.
     */
    private static final Pattern TIMING = Pattern.compile(
            "((?:\\d+:)?\\d{2}:\\d{2}\\.\\d{3})\\s+-->\\s+((?:\\d+:)?\\d{2}:\\d{2}\\.\\d{3})");

    private final String url;
    private final OnSubtitleAsyncListener listener;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask runs the second only
     * after the first has finished.
     */
    private Exception error;

    public SubtitleApiAsyncTask(String url, OnSubtitleAsyncListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected List<STRWebvttCue> doInBackground(Void... voids) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("WebVTT load failed. code:" + response.code());
            }
            return parse(response.body().string());
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<STRWebvttCue> cues) {
        if (error != null) {
            listener.onFail(error);
        } else {
            listener.onSuccess(cues);
        }
    }

    @Override
    protected void onCancelled(List<STRWebvttCue> cues) {
        listener.onCancel();
    }

    /** The cues of a WebVTT text; a cue's text is its lines up to the next blank line. */
    static List<STRWebvttCue> parse(String webvtt) throws IOException {
        String[] lines = webvtt.split("\r?\n");
        // Any byte-order mark is removed before the header check, so a file saved with one still
        // passes.
        if (lines.length == 0 || !lines[0].replace("\uFEFF", "").startsWith("WEBVTT")) {
            throw new IOException("Not a WebVTT file");
        }
        List<STRWebvttCue> cues = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            Matcher timing = TIMING.matcher(lines[i]);
            if (!timing.find()) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            // Collects the following lines up to a blank line or the end of the file, advancing i
            // past them so the outer loop resumes after this cue.
            while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                text.append(text.length() == 0 ? "" : "\n").append(lines[++i]);
            }
            cues.add(new STRWebvttCue(toMs(timing.group(1)), toMs(timing.group(2)), text.toString()));
        }
        return cues;
    }

    private static long toMs(String time) {
        double seconds = 0;
        for (String part : time.split(":")) {
            // Each colon-separated part multiplies the running total by 60, e.g. "01:02:03.250"
            // gives (1*60+2)*60+3.25 = 3723.25 s, which rounds to 3723250 ms.
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return Math.round(seconds * 1000);
    }
}
