/*
 * Renders the text of all active cues, tags stripped and one cue per line, in a text view pinned
 * to the bottom centre. Every setPosition call reapplies the text size, colours, typeface and
 * bottom margin.
 */
package jp.melrovio.streaksplayer.subtitle.inner;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import jp.melrovio.streaksplayer.model.STRWebvttCue;
import jp.melrovio.streaksplayer.subtitle.STRSubtitleView;
import jp.melrovio.streaksplayer.subtitle.STRWebvttSubtitle;

/**
 * Shows the text of the current cues at the bottom of the video.
 */
public class TextSubtitleView extends STRSubtitleView {
    private final TextView textView;

    public TextSubtitleView(ViewGroup parent) {
        super(parent);
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setSubtitle(STRWebvttSubtitle subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void setPosition(long positionMs) {
        StringBuilder text = new StringBuilder();
        if (subtitle != null) {
            List<STRWebvttCue> cues = subtitle.getCues(positionMs);
            for (STRWebvttCue cue : cues) {
                // Removes anything between angle brackets, so "<i>Hi</i>" is shown as "Hi".
                text.append(text.length() == 0 ? "" : "\n").append(cue.text.replaceAll("<[^>]*>", ""));
            }
        }
        int height = getHeight();
        // A fixed size takes precedence when one is set; otherwise the size is a fraction of the
        // view height, e.g. 0.0533 of 720 px is about 38 px. Before the first layout the height is
        // 0, so the size is left unchanged.
        float size = fixedTextSizePx > 0 ? fixedTextSizePx : textSizeFraction * height;
        if (size > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        textView.setTextColor(style.foregroundColor);
        // A background colour of 0 is transparent, so no empty box is drawn when no cue is active.
        textView.setBackgroundColor(text.length() == 0 ? 0 : style.backgroundColor);
        textView.setTypeface(style.typeface);
        ((FrameLayout.LayoutParams) textView.getLayoutParams()).bottomMargin = (int) (bottomPaddingFraction * height);
        textView.setText(text);
    }
}
