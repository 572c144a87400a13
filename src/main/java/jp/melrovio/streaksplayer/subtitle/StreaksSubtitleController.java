package jp.melrovio.streaksplayer.subtitle;

import android.view.ViewGroup;

/**
 * Base of the subtitle controllers: loads WebVTT files and shows them in a subtitle view over the
 * video view. The mode is the subclass's to use.
 */
public class StreaksSubtitleController {
    final ViewGroup mVideoView;
    final OnSubtitleParseListener mListener;
    STRSubtitleLoader mSubtitleLoader;
    STRSubtitleView mSubtitle;
    boolean mUseAutoFit;

    public StreaksSubtitleController(ViewGroup videoView, OnSubtitleParseListener listener) {
        this(videoView, 0, listener);
    }

    public StreaksSubtitleController(ViewGroup videoView, int mode, OnSubtitleParseListener listener) {
        this.mVideoView = videoView;
        this.mListener = listener;
    }

    public void setUseAutoFit(boolean useAutoFit) {
        mUseAutoFit = useAutoFit;
        if (mSubtitle != null) {
            mSubtitle.setUseAutoFit(useAutoFit);
        }
    }

    /** Shows the cues of the playing position. */
    public void setPosition(long positionMs) {
        if (mSubtitle != null) {
            mSubtitle.setPosition(positionMs);
        }
    }

    /** Stops loading and removes the subtitle view. */
    public void release() {
        if (mSubtitleLoader != null) {
            mSubtitleLoader.cancel();
            mSubtitleLoader = null;
        }
        if (mSubtitle != null) {
            mSubtitle.release();
            mSubtitle = null;
        }
    }
}
