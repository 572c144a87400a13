package jp.melrovio.streaksplayer.thumbnail;

import java.util.List;

import jp.melrovio.streaksplayer.model.STRWebvttCue;

/**
 * A thumbnail track: its WebVTT URL and cues, each naming the image shown over its time range.
 */
public class STRThumbnail {
    private final String url;
    private final List<STRWebvttCue> cues;

    public STRThumbnail(String url, List<STRWebvttCue> cues) {
        this.url = url;
        this.cues = cues;
    }

    public String getUrl() {
        return url;
    }

    public List<STRWebvttCue> getCues() {
        return cues;
    }
}
