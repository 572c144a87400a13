/*
 * Stores an asset's license type, key id and key in the str_key_data preferences through
 * AssetStore.put, using one shared instance.
 */
package jp.melrovio.streaksplayer.download.db;

import android.content.Context;

import jp.melrovio.streaksplayer.download.enums.LicenseType;

/**
 * The content keys of downloaded media.
 */
public final class STRKeyData extends AssetStore {
    private static final STRKeyData INSTANCE = new STRKeyData();

    private STRKeyData() {
        super("str_key_data");
    }

    public static STRKeyData getInstance() {
        return INSTANCE;
    }

    public void update(Context context, String assetId, LicenseType licenseType, String keyId, byte[] key) {
        // Entries are keyed "assetId/field". The key bytes are stored as Base64, the license type
        // by its name (for example "AES"), and a null value leaves the stored entry untouched.
        put(context, assetId, "licenseType", licenseType, "keyId", keyId, "key", key);
    }
}
