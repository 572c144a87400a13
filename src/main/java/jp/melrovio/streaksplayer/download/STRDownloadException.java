/*
 * Checked exception that carries a DownloadError kind and a detail string along with its message;
 * both are stored as given and returned unchanged by the getters.
 */
package jp.melrovio.streaksplayer.download;

import jp.melrovio.streaksplayer.download.enums.DownloadError;

/**
 * A download failure: its kind, message and detail.
 */
public class STRDownloadException extends Exception {
    private final DownloadError error;
    private final String detail;

    public STRDownloadException(DownloadError error, String message, String detail) {
        super(message);
        this.error = error;
        this.detail = detail;
    }

    public DownloadError getError() {
        return error;
    }

    public String getDetail() {
        return detail;
    }
}
