package jp.melrovio.streaksplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.exoplayer2.offline.f;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import jp.melrovio.streaksplayer.download.STRStreamKey;

public final class STRUtil {

    private STRUtil() {
    }

    /** "package/version (Linux;Android release)". */
    public static String getDefaultUserAgent(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return context.getPackageName() + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /** Removes the items at the given indexes (in ascending order) from list. */
    public static void clearListItem(List<Integer> indexes, List<?> list) {
        for (int i = indexes.size() - 1; 0 <= i; i--) {
            list.remove((int) indexes.get(i));
        }
    }

    public static List<STRStreamKey> convertStreamKeys(List<f> keys) {
        List<STRStreamKey> result = new ArrayList<>();
        for (f key : keys) {
            result.add(new STRStreamKey(key.a, key.b, key.c));
        }
        return result;
    }

    /** Joins path segments with "_" into one file name: [a, b.ts] gives "a_b.ts". */
    public static String join(List<String> segments) {
        return String.join("_", segments);
    }

    /** The string at key, or null when it is missing or not a primitive. */
    public static String getString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
