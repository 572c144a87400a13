package jp.melrovio.streaksplayer.model;

import com.google.android.exoplayer2.StreaksFormat;

import java.util.List;

/**
 * The formats of the tracks a player is playing.
 */
public class STRTrackGroupArray {
    private final List<StreaksFormat> formats;

    public STRTrackGroupArray(List<StreaksFormat> formats) {
        this.formats = formats;
    }

    public List<StreaksFormat> getFormats() {
        return formats;
    }
}
