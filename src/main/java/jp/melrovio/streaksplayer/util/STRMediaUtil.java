/*
 * Turns a media JSON document into an STRMedia and fills ad-tag placeholders in the CSAI ad URLs
 * of its sources. fromJson reads the top-level id, ref_id, project_id, ad_fields and type fields
 * and hands the whole object to STRSourceUtil.parse without a platform, so no DRM reordering
 * happens there. The list overload of replaceAdSrc rebuilds each source around the ad-list
 * overload. That overload substitutes bracket tags from a map, appends unused map entries as query
 * parameters and expands a few fixed tags.
 */
package jp.melrovio.streaksplayer.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.melrovio.streaksplayer.model.STRCSAIAd;
import jp.melrovio.streaksplayer.model.STRMedia;
import jp.melrovio.streaksplayer.model.STRSource;

/**
 * STRCSAIAdなどのユーティリティクラスです
 *
 */
public class STRMediaUtil {
    /**
     * Matches one tag in square or curly brackets, such as [uid] or {uid}; group 2 is the key
     * between them, which cannot contain a bracket.
     */
    private static final Pattern REGEX_AD_TAG = Pattern.compile("([\\[|\\{])([^\\[|\\{|\\]|\\}]+?)([\\]|\\}])");

    /**
     * メディアのJSONをSTRMediaに変換します
     *
     * @param json JSON
     * @return STRMedia
     */
    public static STRMedia fromJson(String json) {
        Gson gson = new Gson();
        STRMedia.Builder builder = new STRMedia.Builder();
        // Each field below is read only when it is present with the expected JSON kind, otherwise
        // the builder keeps its default, and string values are trimmed.
        JsonObject jObject = gson.fromJson(json, JsonObject.class);
        JsonElement idElement = jObject.get("id");
        if (idElement!= null && idElement.isJsonPrimitive()) {
            builder.id(idElement.getAsString().trim());
        }
        JsonElement refIdElement = jObject.get("ref_id");
        if (refIdElement!= null && refIdElement.isJsonPrimitive()) {
            builder.refId(refIdElement.getAsString().trim());
        }
        JsonElement projectIdElement = jObject.get("project_id");
        if (projectIdElement!= null && projectIdElement.isJsonPrimitive()) {
            builder.projectId(projectIdElement.getAsString().trim());
        }
        JsonElement adFieldsElement = jObject.get("ad_fields");
        if (adFieldsElement!= null && adFieldsElement.isJsonObject()) {
            LinkedHashMap<String, String> adFields = gson.fromJson(adFieldsElement, new TypeToken<LinkedHashMap<String, String>>() {}.getType());
            builder.adFields(adFields);
        }
        JsonElement typeElement = jObject.get("type");
        if (typeElement!=null && typeElement.isJsonPrimitive()){
            builder.type(typeElement.getAsString().trim());
        }
        builder.sources(STRSourceUtil.parse(jObject));
        return builder.build();
    }

    /**
     * STRCSAAdSrcを置換したものを返します
     *
     * @param sources 動画一覧
     * @param map     広告置換マップ
     * @param prefix  プレフィックス
     * @return sources
     */
    public static ArrayList<STRSource> replaceAdSrc(ArrayList<STRSource> sources, Map<String, String> map, String prefix) {
        // Null arguments return the input untouched; otherwise a new list is built and every
        // source is processed with the same map and prefix.
        if (sources == null || map == null) {
            return sources;
        }
        ArrayList<STRSource> replacedSources = new ArrayList<>();
        for (STRSource source : sources) {
            replacedSources.add(source.buildUpon().csaiAds(replaceAdSrc(source.getCsaiAds(), map, prefix)).build());
        }
        return replacedSources;
    }

    /**
     * STRCSAAdSrcを置換したものを返します
     *
     * @param csaiAds 置換前のAd
     * @param map     広告置換マップ
     * @param prefix  プレフィックス
     * @return replacedCsaiAds
     */
    public static List<STRCSAIAd> replaceAdSrc(List<STRCSAIAd> csaiAds, Map<String, String> map, String prefix) {
        // Null ads are dropped from the result, while ads with an empty original src are kept
        // unchanged.
        if (csaiAds == null || map == null) {
            return csaiAds;
        }
        List<STRCSAIAd> replacedCsaiAds = new ArrayList<>();
        for (STRCSAIAd ad : csaiAds) {
            if (ad == null) {
                continue;
            }
            String src = ad.getOrgSrc();

            if (TextUtils.isEmpty(src)) {
                replacedCsaiAds.add(ad);
                continue;
            }
            // Working copy of the map: each key consumed by a tag is removed from it, so what is
            // left afterwards are the map entries that no tag used.
            Map<String, String> replaceMap = new HashMap<>(map);
            String replacedSrc;
            StringBuffer origin = new StringBuffer();
            origin.append(src);
            Matcher matcher;
            StringBuffer replacedBuffer;
            // With prefix "p_" only tags like [p_uid] count, and the key is looked up without the
            // prefix; map {uid=42} turns "a=[p_uid]" into "a=42".
            if (!TextUtils.isEmpty(prefix)) {
                matcher = REGEX_AD_TAG.matcher(src);
                replacedBuffer = new StringBuffer();
                while (matcher.find()) {
                    String key = matcher.group(2);
                    if (key != null && key.startsWith(prefix)) {
                        String splitKey = key.substring(prefix.length());
                        if (map.containsKey(splitKey)) {
                            String value = map.get(splitKey);
                            // An empty value skips appendReplacement, so the tag text stays in the
                            // output, yet the key is still consumed and is not appended as a query
                            // parameter.
                            if (!TextUtils.isEmpty(value)) {
                                matcher.appendReplacement(replacedBuffer, Matcher.quoteReplacement(value));
                            }
                            replaceMap.remove(splitKey);
                        }
                    }
                }
            } else {
                matcher = REGEX_AD_TAG.matcher(origin.toString());
                replacedBuffer = new StringBuffer();
                while (matcher.find()) {
                    String key = matcher.group(2);
                    if (replaceMap.containsKey(key)) {
                        String value = replaceMap.get(key);
                        if (!TextUtils.isEmpty(value)) {
                            matcher.appendReplacement(replacedBuffer, Matcher.quoteReplacement(value));
                        }
                    }
                    replaceMap.remove(key);
                }

            }
            matcher.appendTail(replacedBuffer);
            replacedSrc = replacedBuffer.toString();
            // 置換できなかったものをつける (オフセット種別 1 のみ)

            if (ad.getOffsetType() == 1 && !replaceMap.isEmpty()) {
                // Leftover keys become query parameters on the substituted URL; map {uid=42,
                // app=x} with only [uid] in the src adds app=x, and a null value is sent as an
                // empty parameter.
                Uri parseSrc = Uri.parse(replacedSrc);
                Uri.Builder builder = parseSrc.buildUpon();
                for (Map.Entry<String, String> entry : replaceMap.entrySet()) {
                    String value = entry.getValue();
                    String key = entry.getKey();
                    if (value == null) {
                        value = "";
                    }
                    builder.appendQueryParameter(key, value);
                }
                replacedSrc = builder.toString();
            }

            // Fixed tags are expanded after the map pass, so in the branch without a prefix a map
            // key such as timestamp wins; the correlator gets the same millisecond value as the
            // timestamp.
            if (!TextUtils.isEmpty(replacedSrc)) {
                String timestamp = String.valueOf(System.currentTimeMillis());
                //置換できないものを置換
                replacedSrc = replacedSrc.replace("[timestamp]", timestamp);
                replacedSrc = replacedSrc.replace("[correlator]", timestamp);

                final StringBuilder sb = new StringBuilder();
                // Ten random decimal digits; Long.valueOf drops leading zeros, so 0012345678
                // becomes 12345678.
                final int AVAIL_RANDOM_LENGTH = 10;
                for (int i = 0; i < AVAIL_RANDOM_LENGTH; ++i) {
                    sb.append(new Random().nextInt(10));
                }
                replacedSrc = replacedSrc.replace("[avail.random]", String.valueOf(Long.valueOf(sb.toString())));
                replacedSrc = replacedSrc.replace("[session.referer]", "");
            }

            // The new ad keeps the untouched getOrgSrc() template beside the substituted string
            // instead of overwriting it.
            replacedCsaiAds.add(new STRCSAIAd(ad.getType(), ad.getOrgSrc(), replacedSrc, ad.getTimeOffset()));
        }
        return replacedCsaiAds;
    }
}
