package jp.melrovio.streaksplayer.model;

import jp.melrovio.streaksplayer.enums.DrmType;

/**
 * One DRM key system of a source: its type (null when the name is unknown) and license URL.
 */
public class KeySystems {
    private final DrmType drmType;
    private final String licenseUrl;

    public KeySystems(DrmType drmType, String licenseUrl) {
        this.drmType = drmType;
        this.licenseUrl = licenseUrl;
    }

    public DrmType getDrmType() {
        return drmType;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }
}
