package jp.melrovio.streaksplayer.enums;

/**
 * DRM systems, named by their key system names.
 */
public enum DrmType {
    WIDE_VINE("com.widevine.alpha"),
    PLAY_READY("com.microsoft.playready");

    private final String drmTypeName;

    DrmType(String drmTypeName) {
        this.drmTypeName = drmTypeName;
    }

    public String getDrmTypeName() {
        return drmTypeName;
    }
}
