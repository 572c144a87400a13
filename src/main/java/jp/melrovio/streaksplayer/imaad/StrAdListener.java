package jp.melrovio.streaksplayer.imaad;

import jp.melrovio.streaksplayer.model.STRAd;

/**
 * Ad events and ad state of the SSAI player.
 */
public interface StrAdListener {

    void onAdEvent(STRAd ad);

    /** Whether an ad is playing, with its period index and ad count (-1 when unknown). */
    void onAdChanged(boolean isAdPlaying, int periodIndex, int adCount);
}
