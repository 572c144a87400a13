/*
 * Kinds of download failure carried by STRDownloadException.
 */
package jp.melrovio.streaksplayer.download.enums;

public enum DownloadError {
    ERROR_DOWNLOAD_FAILURE
}
