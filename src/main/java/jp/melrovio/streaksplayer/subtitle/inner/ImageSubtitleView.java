/*
 * Shows the image named by the current cue as a subtitle over the video. setPosition takes the
 * first active cue's text as an image URL and loads it on a new thread, then posts the bitmap back
 * to the main thread. onLayout centres the image in a box of the set aspect ratio, or uses the
 * whole view when no ratio is set.
 */
package jp.melrovio.streaksplayer.subtitle.inner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Objects;

import jp.melrovio.streaksplayer.model.STRWebvttCue;
import jp.melrovio.streaksplayer.subtitle.ImageSubtitleListener;
import jp.melrovio.streaksplayer.subtitle.STRSubtitleView;
import jp.melrovio.streaksplayer.subtitle.STRWebvttSubtitle;

/**
 * Shows the image a cue names over the video. The image area keeps the video's aspect ratio once
 * set; mode 0 fits the image inside it and any other mode stretches the image over it.
 */
public class ImageSubtitleView extends STRSubtitleView {

    public interface SetupFinishListener {
        void setupFinish();
    }

    private final ImageView imageView;
    private final ImageSubtitleListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int widthRatio;
    private int heightRatio;
    /**
     * The URL most recently requested, or null when none is; it is checked on the main thread to
     * skip reloads and to drop stale results.
     */
    private String shownUrl;

    public ImageSubtitleView(ViewGroup parent, int mode, ImageSubtitleListener listener) {
        super(parent);
        this.listener = listener;
        imageView = new ImageView(getContext());
        imageView.setScaleType(mode == 0 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
        addView(imageView);
    }

    public void setup(STRWebvttSubtitle subtitle, SetupFinishListener finishListener) {
        this.subtitle = subtitle;
        finishListener.setupFinish();
    }

    public void setAspectRatio(int widthRatio, int heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int imageWidth = width;
        int imageHeight = height;
        if (widthRatio > 0 && heightRatio > 0) {
            // Compares width/height with widthRatio/heightRatio by cross-multiplying. For example,
            // 1920x800 at 16:9 is wider than the ratio, so the image becomes 800*16/9 = 1422 wide;
            // 1280x1000 is taller, so it becomes 1280*9/16 = 720 high.
            if (width * heightRatio > height * widthRatio) {
                imageWidth = height * widthRatio / heightRatio;
            } else {
                imageHeight = width * heightRatio / widthRatio;
            }
        }
        // Centres the box; with integer division, an odd leftover pixel goes to the right or
        // bottom side.
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        imageView.layout(x, y, x + imageWidth, y + imageHeight);
    }

    /** Shows the first current cue's image, loading it on another thread. */
    @Override
    public void setPosition(long positionMs) {
        List<STRWebvttCue> cues = subtitle == null ? null : subtitle.getCues(positionMs);
        String url = cues == null || cues.isEmpty() ? null : cues.get(0).text;
        // Returning for the same URL also keeps an image that is still loading from being fetched
        // a second time.
        if (Objects.equals(url, shownUrl)) {
            return;
        }
        shownUrl = url;
        if (url == null) {
            imageView.setImageDrawable(null);
            return;
        }
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                handler.post(() -> {
                    // A later setPosition may have moved to another cue while this image was
                    // loading, so the bitmap is shown only if its URL is still current.
                    if (url.equals(shownUrl)) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                handler.post(() -> listener.onImageLoadFailed(e, url));
            }
        }).start();
    }
}
