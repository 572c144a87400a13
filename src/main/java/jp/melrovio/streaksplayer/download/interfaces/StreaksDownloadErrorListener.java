/*
 * Callback that receives the exception of a failed download.
 */
package jp.melrovio.streaksplayer.download.interfaces;

public interface StreaksDownloadErrorListener {
    void onError(Exception e);
}
