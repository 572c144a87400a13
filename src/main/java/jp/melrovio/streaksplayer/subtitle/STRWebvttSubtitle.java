package jp.melrovio.streaksplayer.subtitle;

import java.util.ArrayList;
import java.util.List;

import jp.melrovio.streaksplayer.model.STRWebvttCue;

/**
 * The cues of one or more WebVTT files, in start order.
 */
public class STRWebvttSubtitle {
    private final List<STRWebvttCue> cues;

    public STRWebvttSubtitle(List<STRWebvttCue> cues) {
        this.cues = cues;
    }

    public List<STRWebvttCue> getAllCues() {
        return cues;
    }

    /** The cues shown at positionMs. */
    public List<STRWebvttCue> getCues(long positionMs) {
        List<STRWebvttCue> active = new ArrayList<>();
        for (STRWebvttCue cue : cues) {
            if (cue.startTime <= positionMs && positionMs < cue.endTime) {
                active.add(cue);
            }
        }
        return active;
    }
}
