/*
 * Holds the folder and asset id of the current download in one process-wide instance. Callers set
 * both values and read them back through getInstance. Each starts as null, and nothing here checks
 * or clears them.
 */
package jp.melrovio.streaksplayer.download;

/**
 * The download in progress: the folder its files go to and its asset id.
 */
public final class STROfflinePlaybackManager {
    private static final STROfflinePlaybackManager INSTANCE = new STROfflinePlaybackManager();

    private String path;
    private String downloadAssetId;

    private STROfflinePlaybackManager() {
    }

    public static STROfflinePlaybackManager getInstance() {
        return INSTANCE;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDownloadAssetId() {
        return downloadAssetId;
    }

    public void setDownloadAssetId(String downloadAssetId) {
        this.downloadAssetId = downloadAssetId;
    }
}
