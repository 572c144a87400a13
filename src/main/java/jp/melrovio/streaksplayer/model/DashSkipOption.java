package jp.melrovio.streaksplayer.model;

/**
 * Which failed DASH segments a download may skip: with isSkipWhenLastFail, a last segment failing
 * with one of skipErrorCode counts as done.
 */
public class DashSkipOption {
    public boolean isSkipWhenLastFail;
    public int[] skipErrorCode;
}
