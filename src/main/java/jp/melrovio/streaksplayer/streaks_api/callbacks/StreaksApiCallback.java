/*
 * Defines the callbacks the API fetchers report to. Every callback has a failure method and a
 * generic model method that is optional to implement, and each nested interface adds the typed
 * events of its own API.
 */
package jp.melrovio.streaksplayer.streaks_api.callbacks;

import java.util.List;

import jp.melrovio.streaksplayer.model.STREPG;
import jp.melrovio.streaksplayer.model.STREPGEvent;
import jp.melrovio.streaksplayer.model.STRLiveInfo;
import jp.melrovio.streaksplayer.model.STRMedia;
import jp.melrovio.streaksplayer.ssai.api.session.SsaiSessionResponse;
import jp.melrovio.streaksplayer.thumbnail.STRThumbnail;

/**
 * Results of the repeating API fetchers.
 */
public interface StreaksApiCallback<T> {

    /**
     * Empty by default, so an implementer that only needs the typed events below can leave it out.
     */
    default void onGetModel(T model) {
    }

    void onGetModelFailed(Exception e);

    interface LiveInfoCallback extends StreaksApiCallback<STRLiveInfo> {
        void onGetInfo(STRLiveInfo info);
    }

    interface PlaybackApiCallback extends StreaksApiCallback<STRMedia> {
        void onGetMedia(STRMedia media);
    }

    /**
     * Declares no typed event of its own, so a session list can only be delivered through
     * onGetModel.
     */
    interface SsaiSessionCallback extends StreaksApiCallback<List<SsaiSessionResponse>> {
    }

    interface EPGCallback extends StreaksApiCallback<STREPG> {
        void onModelUpdated(STREPG epg);

        /** The current programme's data changed. */
        void onProgramUpdated(STREPGEvent event);

        /** Another programme became current. */
        void onProgramChanged(STREPGEvent event);
    }

    interface TracksCallback extends StreaksApiCallback<STRThumbnail> {
        void onThumbnailUpdated(STRThumbnail thumbnail);
    }
}
