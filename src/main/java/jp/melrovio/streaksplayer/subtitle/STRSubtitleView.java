package jp.melrovio.streaksplayer.subtitle;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view over the video that shows the subtitle cues of the current position. Created with its
 * parent, it adds itself filling the parent. The text settings matter to text subtitles only.
 */
public abstract class STRSubtitleView extends FrameLayout {
    /** Default text size: this fraction of the view height. */
    static final float DEFAULT_TEXT_SIZE_FRACTION = 0.0533f;

    protected STRWebvttSubtitle subtitle;
    protected boolean useAutoFit;
    protected boolean applyEmbeddedFontSizes = true;
    protected boolean applyEmbeddedStyles = true;
    protected float bottomPaddingFraction = 0.08f;
    /** A fixed size in pixels, or 0 to use the fraction. */
    protected float fixedTextSizePx;
    protected float textSizeFraction = DEFAULT_TEXT_SIZE_FRACTION;
    protected boolean ignorePadding;
    protected STRCaptionStyleCompat style = STRCaptionStyleCompat.DEFAULT;

    protected STRSubtitleView(ViewGroup parent) {
        this(parent.getContext());
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected STRSubtitleView(Context context) {
        super(context);
    }

    /** Shows the cues of positionMs. */
    public abstract void setPosition(long positionMs);

    /** Removes the view from its parent. */
    public void release() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void setUseAutoFit(boolean useAutoFit) {
        this.useAutoFit = useAutoFit;
    }

    public void setApplyEmbeddedFontSizes(boolean applyEmbeddedFontSizes) {
        this.applyEmbeddedFontSizes = applyEmbeddedFontSizes;
    }

    public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
        this.applyEmbeddedStyles = applyEmbeddedStyles;
    }

    public void setBottomPaddingFraction(float bottomPaddingFraction) {
        this.bottomPaddingFraction = bottomPaddingFraction;
    }

    public void setFixedTextSize(int unit, float size) {
        fixedTextSizePx = android.util.TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        setFractionalTextSize(fractionOfHeight, false);
    }

    public void setFractionalTextSize(float fractionOfHeight, boolean ignorePadding) {
        fixedTextSizePx = 0;
        textSizeFraction = fractionOfHeight;
        this.ignorePadding = ignorePadding;
    }

    public void setStyle(STRCaptionStyleCompat style) {
        this.style = style;
    }

    /** The style the user chose in the system caption settings. */
    public void setUserDefaultStyle() {
        android.view.accessibility.CaptioningManager manager = (android.view.accessibility.CaptioningManager)
                getContext().getSystemService(Context.CAPTIONING_SERVICE);
        if (manager != null && manager.isEnabled()) {
            android.view.accessibility.CaptioningManager.CaptionStyle user = manager.getUserStyle();
            setStyle(new STRCaptionStyleCompat(user.foregroundColor, user.backgroundColor, user.getTypeface()));
        } else {
            setStyle(STRCaptionStyleCompat.DEFAULT);
        }
    }

    /** The default size scaled by the user's caption font scale. */
    public void setUserDefaultTextSize() {
        android.view.accessibility.CaptioningManager manager = (android.view.accessibility.CaptioningManager)
                getContext().getSystemService(Context.CAPTIONING_SERVICE);
        float scale = manager != null && manager.isEnabled() ? manager.getFontScale() : 1f;
        setFractionalTextSize(DEFAULT_TEXT_SIZE_FRACTION * scale);
    }
}
