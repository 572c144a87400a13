/*
 * Receives the outcome of loading subtitle files: either a failure together with the URL that
 * failed, or completion.
 */
package jp.melrovio.streaksplayer.subtitle;

public interface OnSubtitleParseListener {
    void onParseFailed(Exception error, String url);

    void onParseFinished();
}
