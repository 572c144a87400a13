/*
 * Shows text subtitles from WebVTT files. makeTextSubtitle() releases any current view, creates a
 * TextSubtitleView with the current auto-fit setting, and starts a fresh STRSubtitleLoader for the
 * URLs. When the loader sends the merged cues, the view receives them and the parse listener is
 * told parsing finished. The style and size setters pass values straight to the current view and
 * are not stored, so values set while no view exists are lost, and a new view from a later
 * makeTextSubtitle() call does not get them.
 */
package jp.melrovio.streaksplayer.subtitle;

import android.view.ViewGroup;

import java.util.Arrays;

import jp.melrovio.streaksplayer.subtitle.inner.TextSubtitleView;

public class TextSubtitleController extends StreaksSubtitleController {
    public static final String TAG = "TextSubtitleController";

    public TextSubtitleController(ViewGroup parent, OnSubtitleParseListener listener) {
        super(parent, listener);
    }

    private void parseVTTFiles(String[] urls) {
        Arrays.toString(urls);
        // A new loader on each call; its callbacks act on whatever mSubtitle holds when they
        // arrive.
        mSubtitleLoader = new STRSubtitleLoader();

        mSubtitleLoader.addListener(new STRSubtitleLoader.STRSubtitleListener() {
            @Override
            public void onParseFailed(Exception error, String url) {
                if (mListener != null) {
                    mListener.onParseFailed(error, url);
                }
            }

            @Override
            public void onParseFinished(STRWebvttSubtitle subtitle) {
                // With no view present the result is dropped and the parse listener is not told.
                if (mSubtitle == null) {
                    return;
                }

                // A null subtitle leaves the view's content unchanged, but the parse listener
                // below is still notified.
                if (subtitle != null) {
                    ((TextSubtitleView) mSubtitle).setSubtitle(subtitle);
                }

                if (mListener != null) {
                    mListener.onParseFinished();
                }
            }
        });

        mSubtitleLoader.execute(urls);
    }

    /**
     * Releases the previous view before replacing it.
     */
    public void makeTextSubtitle(String[] urls) {
        if (mSubtitle != null) {
            release();
        }

        mSubtitle = new TextSubtitleView(mVideoView);
        mSubtitle.setUseAutoFit(mUseAutoFit);

        parseVTTFiles(urls);
    }

    /**
     * Like the setters below, this does nothing while no view exists, so call it after
     * makeTextSubtitle() and again after each later call.
     */
    public void setApplyEmbeddedFontSizes(boolean applyEmbedded) {
        if (mSubtitle != null) {
            mSubtitle.setApplyEmbeddedFontSizes(applyEmbedded);
        }
    }

    public void setApplyEmbeddedStyles(boolean applyEmbedded) {
        if (mSubtitle != null) {
            mSubtitle.setApplyEmbeddedStyles(applyEmbedded);
        }
    }

    public void setBottomPaddingFraction(float bottomPaddingFraction) {
        if (mSubtitle != null) {
            mSubtitle.setBottomPaddingFraction(bottomPaddingFraction);
        }
    }

    /**
     * Unit and size are forwarded to the view unchanged.
     */
    public void setFixedTextSize(int unit, float size) {
        if (mSubtitle != null) {
            mSubtitle.setFixedTextSize(unit, size);
        }
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        if (mSubtitle != null) {
            mSubtitle.setFractionalTextSize(fractionOfHeight);
        }
    }

    /**
     * Passes the ignorePadding flag through to the view, which decides how it is used.
     */
    public void setFractionalTextSize(float fractionOfHeight, boolean ignorePadding) {
        if (mSubtitle != null) {
            mSubtitle.setFractionalTextSize(fractionOfHeight, ignorePadding);
        }
    }

    /**
     * Forwards the style object to the view without copying or checking it.
     */
    public void setStyle(STRCaptionStyleCompat style) {
        if (mSubtitle != null) {
            mSubtitle.setStyle(style);
        }
    }

    public void setUserDefaultStyle() {
        if (mSubtitle != null) {
            mSubtitle.setUserDefaultStyle();
        }
    }

    public void setUserDefaultTextSize() {
        if (mSubtitle != null) {
            mSubtitle.setUserDefaultTextSize();
        }
    }
}
