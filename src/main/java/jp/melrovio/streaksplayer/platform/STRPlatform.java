package jp.melrovio.streaksplayer.platform;

import android.media.MediaDrm;

import java.util.UUID;

import jp.melrovio.streaksplayer.enums.DrmType;

/**
 * What the device supports for DRM.
 */
public class STRPlatform {
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    private static final UUID PLAYREADY_UUID = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);

    public boolean isSupportedDrm(DrmType drmType) {
        try {
            return MediaDrm.isCryptoSchemeSupported(drmType == DrmType.PLAY_READY ? PLAYREADY_UUID : WIDEVINE_UUID);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Widevine, the DRM every Android device with DRM has. */
    public DrmType getRecommendedDrm() {
        return DrmType.WIDE_VINE;
    }
}
