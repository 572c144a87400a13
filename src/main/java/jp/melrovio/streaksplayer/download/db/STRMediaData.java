/*
 * Stores an asset's license, title, thumbnail URL, duration, license expiry and metadata in the
 * str_media_data preferences through one shared instance.
 */
package jp.melrovio.streaksplayer.download.db;

import android.content.Context;

/**
 * What is stored about each downloaded media.
 */
public final class STRMediaData extends AssetStore {
    private static final STRMediaData INSTANCE = new STRMediaData();

    private STRMediaData() {
        super("str_media_data");
    }

    public static STRMediaData getInstance() {
        return INSTANCE;
    }

    public void update(Context context, String assetId, byte[] license, String title, String thumbnailUrl,
                       long durationMs, long licenseExpiryMs, String metadata) {
        // Entries are keyed "assetId/field". The license is stored as Base64. A duration or expiry
        // of -1, or any null value, leaves the stored entry as it was.
        put(context, assetId, "license", license, "title", title, "thumbnailUrl", thumbnailUrl,
                "durationMs", durationMs, "licenseExpiryMs", licenseExpiryMs, "metadata", metadata);
    }
}
