package jp.melrovio.streaksplayer.ssai.api.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The SSAI ad_info response: the ad groups (breaks) of the session.
 */
public class AdInfo {
    @SerializedName("ad_groups")
    public List<AdGroup> adGroups;
}
