package jp.melrovio.streaksplayer.ssai.api.ad;

import java.util.List;

/**
 * One ad break of an SSAI session.
 */
public class AdGroup {
    public List<SsaiAd> ads;
}
