package jp.melrovio.streaksplayer.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

import jp.melrovio.streaksplayer.enums.DrmType;
import jp.melrovio.streaksplayer.model.KeySystems;

final class KeySystemParser {
    private KeySystemParser() {
    }

    /**
     * "key_systems" is an object keyed by key system name ("com.widevine.alpha"), each with a
     * "license_url". An unknown name gives a null DRM type and a value that is not an object a
     * null license URL. Anything but an object gives an empty list.
     */
    static ArrayList<KeySystems> parse(JsonElement element) {
        ArrayList<KeySystems> keySystems = new ArrayList<>();
        if (element == null || !element.isJsonObject()) {
            return keySystems;
        }
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            DrmType drmType = null;
            for (DrmType type : DrmType.values()) {
                if (type.getDrmTypeName().equals(entry.getKey())) {
                    drmType = type;
                }
            }
            JsonElement value = entry.getValue();
            String licenseUrl = value.isJsonObject() ? STRUtil.getString((JsonObject) value, "license_url") : null;
            keySystems.add(new KeySystems(drmType, licenseUrl));
        }
        return keySystems;
    }
}
