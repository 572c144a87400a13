/*
 * Parses the sources array of a media JSON object into STRSource objects and reorders or filters
 * them by DRM type. parse attaches the root-level metrics, advertising, ads and epg_id values to
 * every source it keeps. When it is given a platform, it passes the list to the public
 * convertSTRSources overload. Both convertSTRSources overloads first split a source with several
 * key systems into one copy per key system. They then either move sources of one DRM type to the
 * end with sort or drop them with remove, and sortSTRSources and removeSTRSources expose the
 * private overload for a single DRM type.
 */
package jp.melrovio.streaksplayer.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import jp.melrovio.streaksplayer.enums.DeliveryMethod;
import jp.melrovio.streaksplayer.enums.DrmType;
import jp.melrovio.streaksplayer.model.KeySystems;
import jp.melrovio.streaksplayer.model.STRAdvertising;
import jp.melrovio.streaksplayer.model.STRCSAIAd;
import jp.melrovio.streaksplayer.model.STRMetrics;
import jp.melrovio.streaksplayer.model.STRSource;
import jp.melrovio.streaksplayer.platform.STRPlatform;

public final class STRSourceUtil {
    private static final String TAG = "STRSourceUtil";

    private STRSourceUtil() {
    }

    /**
     * Unlike the platform overload, copies are built from only the video URL, CDN, delivery method
     * and key systems, so other fields set on the input source are not passed along; isSortList
     * picks between moving drmType sources to the end and removing them.
     */
    @Nonnull
    private static ArrayList<STRSource> convertSTRSources(@Nonnull List<STRSource> sources,
                                                          @Nonnull DrmType drmType, boolean isSortList) {
        ArrayList<STRSource> sortedSources = new ArrayList<>();
        for (STRSource source : sources) {
            ArrayList<KeySystems> keySystems = source.getKeySystem();
            if (keySystems != null && !keySystems.isEmpty()) {
                // A source with key systems A and B becomes two sources, one with [A] and one with
                // [B], so each entry can be matched against a single DRM type.
                for (KeySystems eachKeySystems : keySystems) {
                    ArrayList<KeySystems> tmpKeySystems = new ArrayList<>();
                    tmpKeySystems.add(eachKeySystems);
                    STRSource filterSource = new STRSource(source.getVideoUrl(), source.getCdn(),
                            source.getDeliveryMethod(), tmpKeySystems);
                    sortedSources.add(filterSource);
                }
            } else {
                STRSource filterSource = new STRSource(source.getVideoUrl(), source.getCdn(),
                        source.getDeliveryMethod());
                sortedSources.add(filterSource);
            }
        }
        if (isSortList) {
            sort(sortedSources, drmType);
        } else {
            remove(sortedSources, drmType);
        }
        return sortedSources;
    }

    @Nonnull
    public static ArrayList<STRSource> convertSTRSources(@Nonnull List<STRSource> sources,
                                                         @Nonnull STRPlatform platform) {
        ArrayList<STRSource> sortedSources = new ArrayList<>();
        for (STRSource source : sources) {
            ArrayList<KeySystems> keySystems = source.getKeySystem();
            if (keySystems != null && !keySystems.isEmpty()) {
                for (KeySystems eachKeySystems : keySystems) {
                    ArrayList<KeySystems> tmpKeySystems = new ArrayList<>();
                    tmpKeySystems.add(eachKeySystems);
                    STRSource filterSource = source.buildUpon().keySystems(tmpKeySystems).build();
                    sortedSources.add(filterSource);
                }
            } else {
                STRSource filterSource = source.buildUpon().build();
                sortedSources.add(filterSource);
            }
        }
        // If PlayReady is supported, the DRM that is not recommended goes last: a Widevine
        // recommendation moves PlayReady sources behind the rest, and any other recommendation
        // moves Widevine sources back; without PlayReady support its sources are removed.
        if (platform.isSupportedDrm(DrmType.PLAY_READY)) {
            if (platform.getRecommendedDrm().equals(DrmType.WIDE_VINE)) {
                sort(sortedSources, DrmType.PLAY_READY);
            } else {
                sort(sortedSources, DrmType.WIDE_VINE);
            }
        } else {
            remove(sortedSources, DrmType.PLAY_READY);
        }
        return sortedSources;
    }

    @Nullable
    private static String getAsString(@Nonnull JsonObject jsonObject, @Nonnull String key) {
        JsonElement element = jsonObject.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        return element.getAsString();
    }

    @Nullable
    private static DeliveryMethod getDeliveryMethod(String deliveryMethodName) {
        for (DeliveryMethod eachDeliveryMethod : DeliveryMethod.values()) {
            if (deliveryMethodName != null && deliveryMethodName.equals(eachDeliveryMethod.getDeliveryMethodName())) {
                return eachDeliveryMethod;
            }
        }
        return null;
    }

    /**
     * Fails if any entry lacks a DRM type or license URL; an empty list passes, but parse calls
     * this only for non-empty lists.
     */
    private static boolean isValidKeySystems(@Nonnull ArrayList<KeySystems> keySystems) {
        for (KeySystems keySystem : keySystems) {
            if (keySystem.getDrmType() == null || keySystem.getLicenseUrl() == null) {
                return false;
            }
        }
        return true;
    }

    @Nonnull
    public static ArrayList<STRSource> parse(@Nonnull JsonObject rootObject) {
        // Without a platform the parsed list is returned in JSON order, with each source's key
        // systems left grouped.
        return parse(rootObject, null);
    }

    @Nonnull
    public static ArrayList<STRSource> parse(@Nonnull JsonObject rootObject,
                                             @Nullable STRPlatform platform) {
        JsonElement sourceArrayElement = rootObject.get("sources");
        if (sourceArrayElement == null || !sourceArrayElement.isJsonArray()) {
            return new ArrayList<>();
        }

        // These root-level values are parsed once, and the same objects are attached to every
        // source below.
        STRMetrics metrics = MetricsParser.parse(rootObject.get("metrics"));
        STRAdvertising advertising = STRAdvertising.parse(rootObject.get("advertising"));
        List<STRCSAIAd> csaiAds = STRCSAIAd.parse(rootObject.get("ads"));
        String epgId = getAsString(rootObject, "epg_id");

        JsonArray sourceArray = sourceArrayElement.getAsJsonArray();
        ArrayList<STRSource> sources = new ArrayList<>();

        for (int index = 0; index < sourceArray.size(); ++index) {
            JsonElement sourceElement = sourceArray.get(index);
            if (sourceElement == null || !sourceElement.isJsonObject()) {
                continue;
            }
            JsonObject sourceObject = sourceElement.getAsJsonObject();

            String id = getAsString(sourceObject, "id");
            String url = getAsString(sourceObject, "src");
            String cdn = getAsString(sourceObject, "cdn");
            String playbackPolicy = getAsString(sourceObject, "policy");
            String deliveryMethodName = getAsString(sourceObject, "type");
            DeliveryMethod deliveryMethod = getDeliveryMethod(deliveryMethodName);
            ArrayList<KeySystems> keySystemList = KeySystemParser.parse(sourceObject.get("key_systems"));
            // ssaiTrackingType is an empty string when there is no ssai object, but null when the
            // object exists without a primitive tracking_type.
            String ssaiTrackingType = sourceObject.get("ssai") != null && sourceObject.get("ssai").isJsonObject() ?
                    getAsString(sourceObject.get("ssai").getAsJsonObject(), "tracking_type") :
                    "";

            //srcが無いか、deliveryMethodsの値が想定外なら処理しない
            if (url == null || deliveryMethod == null) {
                continue;
            }
            STRSource.Builder sourceBuilder;
            if (!keySystemList.isEmpty()) {
                // One incomplete key system drops the whole source rather than just that entry.
                if (!isValidKeySystems(keySystemList)) {
                    continue;
                }
                sourceBuilder = new STRSource.Builder(url, deliveryMethod).keySystems(keySystemList)
                        .cdn(cdn);
            } else {
                sourceBuilder = new STRSource.Builder(url, deliveryMethod).cdn(cdn);
            }

            STRSource source = sourceBuilder
                    .id(id)
                    .metrics(metrics)
                    .playbackPolicy(playbackPolicy)
                    .ssaiTrackingType(ssaiTrackingType)
                    .advertising(advertising)
                    .dvrAds(csaiAds)
                    .epg(epgId)
                    .build();
            sources.add(source);
        }
        ArrayList<STRSource> restoredSources = sources;

        if (platform != null) {
            restoredSources = convertSTRSources(sources, platform);
        }
        return restoredSources;
    }

    /**
     * Removes in place through the iterator, which avoids a ConcurrentModificationException during
     * the loop.
     */
    private static void remove(@Nonnull ArrayList<STRSource> sources, @Nonnull DrmType drmType) {
        Iterator<STRSource> iter = sources.iterator();
        while (iter.hasNext()) {
            STRSource source = iter.next();
            if (source.getDrmType() == drmType) {
                iter.remove();
            }
        }
    }

    @Nonnull
    public static ArrayList<STRSource> removeSTRSources(@Nonnull List<STRSource> sources,
                                                        @Nonnull DrmType drmType) {
        // Splits sources by key system, then drops those whose DRM type equals drmType.
        return convertSTRSources(sources, drmType, false);
    }

    /**
     * Stable partition: matching sources are collected, removed and appended, so [W1, P1, W2, P2]
     * sorted by PLAY_READY becomes [W1, W2, P1, P2], with each group in its original order.
     */
    private static void sort(@Nonnull ArrayList<STRSource> sources, @Nonnull DrmType drmType) {
        List<STRSource> trashStrSources = new ArrayList<>();
        for (STRSource source : sources) {
            if (source.getDrmType() == drmType) {
                trashStrSources.add(source);
            }
        }
        sources.removeAll(trashStrSources);
        sources.addAll(trashStrSources);
    }

    @Nonnull
    public static ArrayList<STRSource> sortSTRSources(@Nonnull List<STRSource> sources,
                                                      @Nonnull DrmType drmType) {
        // Same split by key system, then moves drmType sources to the end instead of dropping
        // them.
        return convertSTRSources(sources, drmType, true);
    }

    @Nonnull
    private static String toString(@Nonnull List<STRSource> sources) {
        StringBuilder sb = new StringBuilder();
        sb.append("STRSources[");
        for (int index = 0; index < sources.size(); ++index) {
            STRSource source = sources.get(index);

            StringBuilder drmBuilder = new StringBuilder();
            drmBuilder.append("KeySystems[");
            for (int keyIndex = 0; keyIndex < source.getKeySystem().size(); keyIndex++) {
                KeySystems keySystem = source.getKeySystem().get(keyIndex);
                if (keySystem == null) {
                    continue;
                }
                String drmType = "INVALID";
                if (keySystem.getDrmType() != null) {
                    drmType = keySystem.getDrmType().getDrmTypeName();
                }
                drmBuilder.append("KeySystem{drmType=").append(drmType).append("}");
                if (keyIndex < source.getKeySystem().size() - 1) {
                    drmBuilder.append(", ");
                }
            }
            drmBuilder.append("]");

            String url = source.getVideoUrl();
            int urlLength = url.length();
            sb.append("STRSource{videoUrl=");
            // Takes from 20 characters before the end up to but excluding the last character, so a
            // 30-character URL shows characters 10 to 28, i.e. 19 characters.
            sb.append(url.substring((urlLength > 20) ? (urlLength - 20) : 0,
                    urlLength - 1));
            sb.append("\u301C");
            sb.append(", deliveryMethod=").append(source.getDeliveryMethod());
            sb.append(", keySystems=").append(drmBuilder.toString());
            sb.append("}");
            if (index < sources.size() - 1) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }
}
