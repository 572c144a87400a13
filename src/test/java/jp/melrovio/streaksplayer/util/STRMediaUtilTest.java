/*
 * Checks media parsing and the source utilities on one shared JSON, MEDIA_JSON, which
 * StreaksApiTest also serves as a media body. fromJson builds an STRMedia whose playable sources
 * are inspected, and replaceAdSrc rewrites their CSAI ad URLs from a field map. STRSourceUtil's
 * convertSTRSources and parse split sources by key system against a platform whose DRM support the
 * platform helper fixes.
 */
package jp.melrovio.streaksplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.melrovio.streaksplayer.enums.DeliveryMethod;
import jp.melrovio.streaksplayer.enums.DrmType;
import jp.melrovio.streaksplayer.model.STRCSAIAd;
import jp.melrovio.streaksplayer.model.STRMedia;
import jp.melrovio.streaksplayer.model.STRSource;
import jp.melrovio.streaksplayer.platform.STRPlatform;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class STRMediaUtilTest {

    /**
     * The id carries spaces that parsing trims. The pre-roll uses [ppid] and [timestamp] tags and
     * the mid-roll a {genre} tag. s1 has two key systems with license URLs, s2 one without, s3 an
     * unknown type, and s4 SSAI tracking.
     */
    public static final String MEDIA_JSON = "{\"id\":\" m1 \",\"project_id\":\"p1\",\"ad_fields\":{\"ppid\":\"123\"},"
            + "\"ads\":[{\"type\":\"vast\",\"src\":\"https://ads.test/pre?ppid=[ppid]&t=[timestamp]\",\"time_offset\":\"start\"},"
            + "{\"type\":\"vast\",\"src\":\"https://ads.test/mid?g={genre}\",\"time_offset\":\"00:10:00\"}],"
            + "\"sources\":["
            + "{\"id\":\"s1\",\"src\":\"https://cdn.test/a.m3u8\",\"type\":\"application/x-mpegURL\",\"key_systems\":{"
            + "\"com.widevine.alpha\":{\"license_url\":\"https://lic.test/wv\"},"
            + "\"com.microsoft.playready\":{\"license_url\":\"https://lic.test/pr\"}}},"
            + "{\"id\":\"s2\",\"src\":\"https://cdn.test/b.mpd\",\"type\":\"application/dash+xml\",\"key_systems\":{\"com.widevine.alpha\":{}}},"
            + "{\"id\":\"s3\",\"src\":\"https://cdn.test/c.x\",\"type\":\"unknown/type\"},"
            + "{\"id\":\"s4\",\"src\":\"https://cdn.test/d.mp4\",\"type\":\"video/mp4\",\"ssai\":{\"tracking_type\":\"server\"}}]}";

    @Test
    public void parsesMediaKeepingOnlyPlayableSources() {
        STRMedia media = STRMediaUtil.fromJson(MEDIA_JSON);

        // The spaces around " m1 " are trimmed.
        assertEquals("m1", media.getId());
        assertEquals("123", media.getAdFields().get("ppid"));
        // s2 has a key system without a license URL and s3 an unknown type: both are dropped.
        List<STRSource> sources = media.getSources();
        assertEquals(2, sources.size());
        STRSource hls = sources.get(0);
        assertEquals("s1", hls.getSourceId());
        assertEquals(DeliveryMethod.HLS, hls.getDeliveryMethod());
        // Both key systems stay on s1 at this stage; splitting them is left to STRSourceUtil.
        assertEquals(2, hls.getKeySystem().size());
        assertFalse(hls.isSsaiTrackingEnabled());
        // sources.get(1) is s4, the only kept source with server SSAI tracking.
        assertTrue(sources.get(1).isSsaiTrackingEnabled());
        // The ad with offset "start" is expected to have offset type 0, and the timecode 00:10:00
        // type 1.
        assertEquals(0, hls.getCsaiAds().get(0).getOffsetType());
        assertEquals(1, hls.getCsaiAds().get(1).getOffsetType());
    }

    @Test
    public void replacesAdTagsAndAppendsUnusedFieldsToMidRollsOnly() {
        ArrayList<STRSource> sources = STRMediaUtil.fromJson(MEDIA_JSON).getSources();
        Map<String, String> fields = new HashMap<>();
        fields.put("ppid", "999");
        fields.put("genre", "news");
        fields.put("extra", "x y");

        // A null prefix lets unprefixed tags such as [ppid] and {genre} match field names
        // directly.
        List<STRCSAIAd> ads = STRMediaUtil.replaceAdSrc(sources, fields, null).get(0).getCsaiAds();

        String pre = ads.get(0).getSrc();
        // [ppid] becomes the given 999 rather than ad_fields' 123, and [timestamp] becomes digits;
        // nothing is appended to the pre-roll.
        assertTrue(pre, pre.matches("https://ads\\.test/pre\\?ppid=999&t=\\d+"));
        String mid = ads.get(1).getSrc();
        // {genre} is replaced in place. Fields that no tag used are then appended after &, with
        // the space in "x y" encoded as %20; ppid is appended because the mid-roll has no ppid
        // tag.
        assertTrue(mid, mid.startsWith("https://ads.test/mid?g=news&"));
        assertTrue(mid, mid.contains("ppid=999") && mid.contains("extra=x%20y"));
        // The unreplaced URL stays available from getOrgSrc.
        assertEquals("https://ads.test/mid?g={genre}", ads.get(1).getOrgSrc());

        // With a prefix only prefixed tags are replaced.
        String prefixed = STRMediaUtil.replaceAdSrc(sources, fields, "ad.").get(0).getCsaiAds().get(1).getSrc();
        assertTrue(prefixed, prefixed.startsWith("https://ads.test/mid?g={genre}&"));
    }

    @Test
    public void splitsKeySystemsAndOrdersDrmByPlatform() {
        List<STRSource> sources = STRMediaUtil.fromJson(MEDIA_JSON).getSources();

        // This platform supports Widevine only, so s1 keeps just its Widevine entry and s4 passes
        // through without DRM, which makes two sources.
        List<STRSource> noPlayReady = STRSourceUtil.convertSTRSources(sources, platform(false));
        assertEquals(2, noPlayReady.size());
        assertEquals(DrmType.WIDE_VINE, noPlayReady.get(0).getDrmType());
        assertEquals(null, noPlayReady.get(1).getDrmType());

        // With PlayReady supported, s1 yields a Widevine source first and a PlayReady source last,
        // with s4 between them: three sources.
        List<STRSource> withPlayReady = STRSourceUtil.convertSTRSources(sources, platform(true));
        assertEquals(3, withPlayReady.size());
        assertEquals(DrmType.WIDE_VINE, withPlayReady.get(0).getDrmType());
        assertEquals(DrmType.PLAY_READY, withPlayReady.get(2).getDrmType());
    }

    @Test
    public void parseWithPlatformKeepsEachSourcesFields() {
        // parse works on the raw JSON object with the platform in one step and gives the same
        // three-source order as convertSTRSources with PlayReady enabled.
        List<STRSource> sources = STRSourceUtil.parse(JsonParser.parseString(MEDIA_JSON).getAsJsonObject(), platform(true));

        assertEquals(3, sources.size());
        STRSource playReady = sources.get(2);
        assertEquals(DrmType.PLAY_READY, playReady.getDrmType());
        // The PlayReady entry split off s1 keeps s1's id and both of its CSAI ads.
        assertEquals("s1", playReady.getSourceId());
        assertEquals(2, playReady.getCsaiAds().size());
        assertTrue(sources.get(1).isSsaiTrackingEnabled());
    }

    /**
     * Widevine is always supported; when playReady is true, every DRM type is.
     */
    private static STRPlatform platform(boolean playReady) {
        return new STRPlatform() {
            @Override
            public boolean isSupportedDrm(DrmType drmType) {
                return drmType == DrmType.WIDE_VINE || playReady;
            }
        };
    }
}
