package jp.melrovio.streaksplayer.download;

/**
 * A track chosen for download: period, group (renderer) and track index.
 */
public class STRStreamKey {
    public final int periodIndex;
    public final int groupIndex;
    public final int trackIndex;

    public STRStreamKey(int periodIndex, int groupIndex, int trackIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }
}
