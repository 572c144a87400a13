package jp.melrovio.streaksplayer.download.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Values of downloaded assets, kept in shared preferences as "assetId/field" entries.
 */
abstract class AssetStore {
    private final String name;

    AssetStore(String name) {
        this.name = name;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Writes the fields given as name/value pairs; null values and -1 keep the stored ones. */
    void put(Context context, String assetId, Object... fields) {
        SharedPreferences.Editor editor = preferences(context).edit();
        for (int i = 0; i < fields.length; i += 2) {
            Object value = fields[i + 1];
            String key = assetId + "/" + fields[i];
            if (value instanceof byte[]) {
                editor.putString(key, Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
            } else if (value instanceof Long && (Long) value != -1L) {
                editor.putLong(key, (Long) value);
            } else if (value != null && !(value instanceof Long)) {
                editor.putString(key, value.toString());
            }
        }
        editor.apply();
    }
}
