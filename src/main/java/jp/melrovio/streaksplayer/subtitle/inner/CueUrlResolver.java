package jp.melrovio.streaksplayer.subtitle.inner;

import java.net.URI;

import jp.melrovio.streaksplayer.model.STRWebvttCue;

/**
 * Makes the image reference of a cue absolute against a base URL.
 */
public final class CueUrlResolver {
    private CueUrlResolver() {
    }

    /** The cue itself when there is no base URL or the reference cannot be resolved. */
    public static STRWebvttCue resolve(STRWebvttCue cue, String baseUrl) {
        if (baseUrl == null || cue.text == null) {
            return cue;
        }
        try {
            return new STRWebvttCue(cue.startTime, cue.endTime, URI.create(baseUrl).resolve(cue.text.trim()).toString());
        } catch (IllegalArgumentException e) {
            return cue;
        }
    }
}
