package jp.melrovio.streaksplayer.subtitle;

/**
 * Told when a subtitle image cannot be loaded.
 */
public interface ImageSubtitleListener {
    void onImageLoadFailed(Exception error, String url);
}
