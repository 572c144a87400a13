package jp.melrovio.streaksplayer.model;

/**
 * One WebVTT cue: times in ms and its text (for image subtitles and thumbnails, an image URL).
 */
public class STRWebvttCue {
    public final long startTime;
    public final long endTime;
    public final String text;

    public STRWebvttCue(long startTime, long endTime, String text) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
    }
}
