/*
 * Shows image-based subtitles from WebVTT files. makeImageSubtitle() releases any current view,
 * creates an ImageSubtitleView and applies the stored aspect ratio and auto-fit setting, then
 * starts a fresh STRSubtitleLoader. When the loader reports the merged cues, each cue is passed
 * through CueUrlResolver with the stored base URL and the result is handed to the view's setup().
 * The parse listener hears onParseFinished only after that setup reports it is done. Aspect ratio
 * is stored on the controller, so it may be set before or after the view exists.
 */
package jp.melrovio.streaksplayer.subtitle;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.melrovio.streaksplayer.model.STRWebvttCue;
import jp.melrovio.streaksplayer.subtitle.inner.CueUrlResolver;
import jp.melrovio.streaksplayer.subtitle.inner.ImageSubtitleView;

public class ImageSubtitleController extends StreaksSubtitleController {
    private static final String TAG = "ImageSubtitleController";
    /**
     * Base URL given to makeImageSubtitle(), read later in convertCues() when the loader finishes.
     */
    private String mBaseURL;
    private final int mMode;
    /**
     * Stored aspect ratio; 0 in either field counts as unset, and makeImageSubtitle() skips
     * applying it.
     */
    private int mVideoHeightRatio;
    private int mVideoWidthRatio;

    public ImageSubtitleController(ViewGroup parent, OnSubtitleParseListener listener) {
        // Uses mode 0 when the caller gives none.
        this(parent, 0, listener);
    }

    public ImageSubtitleController(ViewGroup parent, int mode, OnSubtitleParseListener listener) {
        super(parent, mode, listener);
        this.mMode = mode;
    }

    /**
     * Builds a new subtitle with one resolved cue per original cue, in the same order; the input
     * list itself is not modified here.
     */
    private STRWebvttSubtitle convertCues(STRWebvttSubtitle subtitle) {
        List<STRWebvttCue> oldCues = subtitle.getAllCues();
        List<STRWebvttCue> newCues = new ArrayList<>();

        for (STRWebvttCue cue : oldCues) {
            newCues.add(CueUrlResolver.resolve(cue, mBaseURL));
        }

        return new STRWebvttSubtitle(newCues);
    }

    private void parseVTTFiles(String[] urls) {
        Arrays.toString(urls);
        // A new loader on each call, so callbacks are tied to the view created in the same
        // makeImageSubtitle() call.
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
                // If no view is present when parsing ends, the result is dropped and the parse
                // listener is not told.
                if (mSubtitle == null) {
                    return;
                }

                // A null subtitle skips setup, and then onParseFinished never reaches the parse
                // listener.
                if (subtitle != null) {
                    STRWebvttSubtitle newSubtitle = convertCues(subtitle);

                    ((ImageSubtitleView) mSubtitle).setup(
                            newSubtitle,
                            new ImageSubtitleView.SetupFinishListener() {
                                @Override
                                public void setupFinish() {
                                    if (mListener != null)
                                        mListener.onParseFinished();
                                }
                            }
                    );
                }
            }
        });

        mSubtitleLoader.execute(urls);
    }

    public void makeImageSubtitle(String[] urls, String baseURL, ImageSubtitleListener listener) {
        // Stored before parsing starts because convertCues() reads it when the loader calls back.
        mBaseURL = baseURL;

        // Releases the current view before a new one replaces mSubtitle.
        if (mSubtitle != null) {
            release();
        }

        mSubtitle = new ImageSubtitleView(mVideoView, mMode, listener);
        // For example, setVideoAspectRatio(16, 9) called before any view exists is stored and
        // applied here to the new view.
        if ((mVideoWidthRatio != 0) && (mVideoHeightRatio != 0)) {
            setVideoAspectRatio(mVideoWidthRatio, mVideoHeightRatio);
        }
        mSubtitle.setUseAutoFit(mUseAutoFit);

        parseVTTFiles(urls);
    }

    /**
     * Always stores the ratio, then applies it at once only when a view exists; otherwise
     * makeImageSubtitle() applies it later.
     */
    public void setVideoAspectRatio(int widthRatio, int heightRatio) {
        mVideoWidthRatio = widthRatio;
        mVideoHeightRatio = heightRatio;

        if (mSubtitle == null) {
            return;
        }

        ((ImageSubtitleView) mSubtitle).setAspectRatio(widthRatio, heightRatio);
    }
}
