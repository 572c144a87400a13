package jp.melrovio.streaksplayer.download.enums;

/**
 * How downloaded content is protected.
 */
public enum LicenseType {
    AES
}
