/*
 * Plays a stream whose ads are stitched in on the server, while an IMA-driven ad player handles an
 * optional client-side pre-roll. setup picks the pre-roll from AdParams, then either finishes
 * setup at once or opens an SsaiTracker session. The session callback stores the session URL,
 * requests ad info and starts a 300 ms progress loop. Each tick passes the content position to the
 * nested AdPositionChecker, which turns the ad timeline from the ad-info response into impression,
 * quartile and completion events, tracking-URL pings and ad/content switch notices, all delivered
 * back through adEventListener. Starts, completions, some quartiles, near-end points and
 * date-range tags re-request ad info, and the same loop counts stalled time against the session
 * expiry.
 */
package jp.melrovio.streaksplayer.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.android.exoplayer2.a0;
import com.google.android.exoplayer2.b0;
import com.google.android.exoplayer2.source.ads.StreaksAdsMediaSource;
import com.google.android.exoplayer2.source.m;
import com.google.android.exoplayer2.t;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.melrovio.streaksplayer.hls.STRHlsTagSearcher;
import jp.melrovio.streaksplayer.imaad.StrAdListener;
import jp.melrovio.streaksplayer.model.DateRangeParams;
import jp.melrovio.streaksplayer.model.STRAd;
import jp.melrovio.streaksplayer.model.STRAd.STRAdEventType;
import jp.melrovio.streaksplayer.model.STRAd.STRAdRoll;
import jp.melrovio.streaksplayer.model.STRCSAIAd;
import jp.melrovio.streaksplayer.model.STRMedia;
import jp.melrovio.streaksplayer.monitor.MonitorEvents;
import jp.melrovio.streaksplayer.ssai.SsaiTracker;
import jp.melrovio.streaksplayer.ssai.api.ad.AdGroup;
import jp.melrovio.streaksplayer.ssai.api.ad.AdInfo;
import jp.melrovio.streaksplayer.ssai.api.ad.SsaiAd;
import jp.melrovio.streaksplayer.ssai.api.ad.TrackingEvent;
import jp.melrovio.streaksplayer.streaks_api.request.ApiRequest;
import jp.melrovio.streaksplayer.streaks_api.request.SsaiAdInfoRequest;
import jp.melrovio.streaksplayer.streaks_api.request.StreaksApiRequest;
import jp.melrovio.streaksplayer.streaks_api.settings.StreaksApiSettings;
import jp.melrovio.streaksplayer.util.STRAdUtil;

/**
 * SSAIに特化した配信再生
 */
public class CompositeSSAIPlayer extends CompositeVideoPlayer {

    public static final String TAG = "CompositeSSAIPlayer";

    /**
     * Callbacks for the owner of this player: onSetupFinish is posted on the handler when setup
     * completes, and onSsaiExpired is called from the progress loop once stalled time reaches the
     * session expiry.
     */
    public interface SsaiPlayerListener {
        /**
         * セットアップが完了したタイミングを返却．
         */
        void onSetupFinish(STRMedia media);

        /**
         * session-urlの有効期限がきれたタイミングを返却．
         */
        void onSsaiExpired();
    }

    /**
     * Turns content positions into ad events for a stitched-ad timeline. updateAds loads ads, and
     * onProgress is then called repeatedly with the position. onProgress steps a per-ad state
     * machine and drains a time-sorted tracking-event queue, and every result goes to the one
     * AdEventListener.
     */
    private static class AdPositionChecker {
        /**
         * Receives every output of onProgress; the outer player's adEventListener implements it.
         */
        public interface AdEventListener {
            /**
             * Trackingイベントを通知.
             */
            void onFireTrackingEvent(TrackingEvent event);

            /**
             * 再生が始まったか，再生し終わったか通知.
             */
            void onFireAdEvent(STRAdEventType type, STRAd ad);

            /**
             * 広告の変わり目のタイミングを通知.
             */
            void onFireDiscontinuity(SsaiAd ad);

            /**
             * content と広告のきり替わりタイミングを通知.
             */
            void onVideoChanged(boolean inAdPlaying);
        }

        /**
         * 開始時刻順の広告情報.
         */
        private final Map<Long, InternalAd> adsByTime = new TreeMap<>();

        /**
         * Tracking Event繋がり.
         */
        private long[] adEventTimesMs;
        /**
         * Parallel to adEventTimesMs: entry i holds every queued tracking event whose time is
         * adEventTimesMs[i], and both arrays are trimmed from the front as groups fire.
         */
        private List<TrackingEvent>[] trackingEvents;
        /**
         * Time of the last fired tracking group, or -1 when none has fired since the last
         * clearState.
         */
        private long lastTrackingMs = -1;

        /**
         * 再生中の広告繋がり.
         */
        private InternalAd pendingAd;
        /**
         * The ad whose events onProgress is firing; it becomes current only through
         * promotePendingAd and is cleared after COMPLETED or by clearState.
         */
        private InternalAd currentAd;
        /**
         * Sorted start times from the last updateAds call, parallel to adsByStart and scanned by
         * findAdAt.
         */
        private long[] adStartTimesMs;
        private InternalAd[] adsByStart;
        /**
         * Start of the last promoted ad; findAdAt skips ads starting at or before it, so an ad
         * that has already run is not picked again.
         */
        private long currentAdStartMs = -1;

        /**
         * 現在位置の記録.
         */
        private long lastProgressMs = -1;
        private long latestEventMs = -1; // イベント登録された中の最新

        /**
         * 初回イベント整理. onVideoChangedにより切り替わりのイベントを通知するため.
         */
        private boolean started = false;

        /**
         * イベント通知先.
         */
        private AdEventListener listener;

        /**
         * 0: 広告なし
         * 1: 広告中
         */
        private int playState = 0;

        /**
         * 広告追加.
         * @param ads 広告のリスト
         * @return 広告位置テーブル
         */
        public long[][] updateAds(List<SsaiAd> ads) {
            // ====================================
            // track event用にデータを細切れに

            if (ads == null) return null;
            // Null entries and ads with a negative startTime or duration are skipped below. The
            // rest are keyed by start millisecond, so when two ads share a start only the later
            // one in the list is kept.
            final int size = ads.size();

            // TreeMap keys keep both maps in ascending time order, which the array copies below
            // rely on.
            final Map<Long, List<TrackingEvent>> eventTimes = new TreeMap<>();
            final Map<Long, InternalAd> adByStart = new TreeMap<>();
            for (int i = 0; i < size; i++) {
                final SsaiAd ad = ads.get(i);
                if (ad == null) continue;
                // 位置情報が不明な場合には後続処理ができない.
                if (ad.startTime < 0) continue;
                if (ad.duration < 0) continue;
                // Example: getStartTimeMs 60000 and getDurationMs 30000 give an entry spanning
                // [60000-90000].
                final long time = (long)ad.getStartTimeMs();
                adByStart.put(time, new InternalAd(time, time + (long)ad.getDurationMs(), ad.id, ad));
                final List<TrackingEvent> events = ad.trackingEvents;
                for (int j = 0, n = events.size(); j < n; j++) {
                    final TrackingEvent event = events.get(j);
                    final long pos = (long)event.getTimeMs();
                    // latestEventMs counts every event time, including names filtered out below
                    // and groups already fired; isSsaiFresh reads it.
                    updateLatestEvent(pos);
                    // 処理済みの箇所は処理しない
                    if (!isTrackingEventName(event.eventName)) continue;
                    // Groups at or before the last fired time are dropped, so re-running updateAds
                    // after a refresh does not send the same pings again.
                    if (pos <= lastTrackingMs) continue;
                    List<TrackingEvent> same = eventTimes.get(pos);
                    if (same == null) {
                        same = new ArrayList<>();
                        eventTimes.put(pos, same);
                    }
                    same.add(event);
                }
            }

            // Collects a "time(count)" summary of each group through appendTrackingLog.
            StringBuilder sb = new StringBuilder();
            long[] times = new long[eventTimes.size()];
            @SuppressWarnings("unchecked")
            List<TrackingEvent>[] events = (List<TrackingEvent>[])new List[times.length];
            int i = 0;
            for (long pos : eventTimes.keySet()) {
                times[i] = pos;
                events[i] = eventTimes.get(pos);
                appendTrackingLog(times[i], events[i], sb);
                i++;
            }
            // Replacing the arrays drops any unfired events from an earlier call, so only this
            // batch's events stay queued.
            adEventTimesMs = times;
            trackingEvents = events;

            // ====================================
            // progressにより再生中広告の切り替わりのために広告を時系列に並び替え

            times = new long[adByStart.size()];
            InternalAd[] adData = new InternalAd[times.length];
            i = 0;
            for (long pos : adByStart.keySet()) {
                times[i] = pos;
                adData[i] = adByStart.get(pos);
                i++;
            }
            // Like the tracking arrays, the start table holds only this call's ads, while
            // adsByTime below accumulates across calls.
            adStartTimesMs = times;
            adsByStart = adData;

            // ==================================

            // 登録済みの広告に追加
            adsByTime.putAll(adByStart);
            // The returned table covers every ad added since the last release, not just this
            // batch; the outer player stores it as adPositions.
            return buildAdTimeTable();
        }

        /**
         * One ad's span in content milliseconds, with precomputed event thresholds and how far its
         * events have progressed.
         */
        private static class InternalAd {

            public InternalAd(long startTimeMs, long endTimeMs, String id, SsaiAd ad) {
                this.startMs = startTimeMs;
                this.endMs = endTimeMs;
                this.adId = id;
                this.ad = ad;

                // イベント用事前計算
                long duration = endTimeMs - startTimeMs;
                // Example: start 60000 and end 90000 give a duration of 30000 and a quarter of
                // 7500, so the quartiles fall at 67500, 75000 and 82500 and nearEndMs at 80000;
                // for an ad shorter than 10 s, nearEndMs clamps to the start.
                long durationFor4 = duration / 4;
                this.firstQuartileMs = startTimeMs + durationFor4;
                this.midpointMs = startTimeMs + durationFor4 * 2;
                this.thirdQuartileMs = startTimeMs + durationFor4 * 3;
                this.nearEndMs = Math.max(startTimeMs, endTimeMs - 10000L);
            }

            private final long startMs;
            private final long endMs;

            /**
             * 終了10秒前
             */
            private final long nearEndMs;

            private final long firstQuartileMs;
            private final long midpointMs;
            private final long thirdQuartileMs;

            // 内部情報
            private final String adId;
            private final SsaiAd ad;

            /**
             * イベント発生状況記憶用
             * -1: 未発生
             * 0: 開始イベント発生済み
             * 25: 25%イベント発生済み
             * 50: 半分イベント発生済み
             * 75: 75%イベント発生済み
             * 100: 終了イベント発生済み
             */
            int eventState = -1;
            /**
             * 広告切り替わり発生済み
             */
            boolean discontinuityFired = false;

            /**
             * Renders "[start-end](id:...)" for toString, or a fixed label when isEnable is false.
             */
            String describe() {
                if (!isEnable()) return "使用不可";
                return "["+startMs+"-"+endMs+"](id:"+ad.id+")";
            }
            @Override
            public String toString() {
                return describe();
            }

            /**
             * 広告の開始が指定時間より前か.
             * @param ms ミリ秒
             */
            public boolean startBeforeTarget(long ms) {
                // Inclusive: with startMs 60000, ms 60000 returns true; a negative startMs always
                // returns false.
                return 0 <= startMs && startMs <= ms;
            }
            /**
             * 広告の終了が指定時間より後か.
             * @param ms ミリ秒
             */
            public boolean endAfterTarget(long ms) {
                // Exclusive at the end: with endMs 90000, ms 90000 returns false, so the ad no
                // longer counts as playing at its end time.
                return 0 < endMs && ms < endMs;
            }

            /**
             * 有効なAdか.
             */
            public boolean isEnable() {
                // Requires an attached SsaiAd, a non-negative start and a positive end.
                return ad != null && 0 <= startMs && 0 < endMs;
            }
        }

        /**
         * Returns -1 when the ad is not in the expected prior state (the stage is already done or
         * an earlier one is pending), -2 when progress has not yet reached eventMs, and 1 after
         * firing every given type and advancing eventState. onProgress stops its chain on -2 but
         * goes on to the next stage on -1.
         */
        private int fireEventsInRange(long progressMs, long eventMs, InternalAd ad,
                                      int expectedBeforeState, int newState, STRAdEventType[] eventTypes) {
            if (ad.eventState != expectedBeforeState) return -1;
            if (progressMs < eventMs) return -2;
            for (STRAdEventType eventType : eventTypes) {
                fireAdEvent(eventType, ad.ad);
            }
            ad.eventState = newState;
            return 1;
        }

        /**
         * Called on each tick with the content position. It resyncs on a jump, chooses the pending
         * ad, steps the current ad through its stages and flushes due tracking groups. It then
         * sends the first onVideoChanged and remembers the position.
         */
        public void onProgress(long positionMs) {
            // A change of more than 3000 ms since the previous call counts as a seek; for example,
            // last 10000 and now 45000 rebuild from every ad ending after 45000. Because
            // lastProgressMs starts at -1, the first call at position 3000 or more also lands
            // here.
            if (positionMs != -1 && 3000 < Math.abs(positionMs - lastProgressMs)) {
                // 位置が飛んだとき, 見失うので改めて広告を登録し直し.
                List<SsaiAd> ssaiAds = getUpcomingAds(positionMs);
                // With no ads left ahead, state is kept as it is, so the existing queue still
                // runs.
                if (!ssaiAds.isEmpty()) {
                    // clearState resets lastTrackingMs before updateAds, so every event of the
                    // re-added ads is queued again, and those already behind the new position fire
                    // on this same call.
                    clearState();
                    updateAds(ssaiAds);
                }
            }

            // 現在再生位置の広告を確定する.
            if (pendingAd == null || !pendingAd.isEnable()) {
                // findAdAt returns the ad playing at this position, or else the first one after
                // it, skipping ads at or before the last promoted start.
                pendingAd = findAdAt(positionMs);
            }

            // 広告再生処理
            adEvents:
            if (currentAd != null && currentAd.isEnable()) {
                InternalAd ad = currentAd;

                // Fires once per ad after the position passes nearEndMs (10 s before the end, or
                // the start for short ads); the outer listener answers with an ad-info refresh.
                if (!ad.discontinuityFired && ad.nearEndMs < positionMs) {
                    ad.discontinuityFired = true;
                    AdEventListener listener = this.listener;
                    if (listener != null) {
                        listener.onFireDiscontinuity(ad.ad);
                    }
                }

                // 開始イベント
                final STRAdEventType[] beforeStartEvents = {STRAdEventType.IMPRESSION, STRAdEventType.STARTED};
                {
                    // IMPRESSION and STARTED fire together once the position reaches startMs, and
                    // playState becomes 1 before the ad switch is announced. Before startMs the
                    // whole chain waits on -2.
                    final int result = fireEventsInRange(positionMs, ad.startMs, ad,
                            -1, 0, beforeStartEvents);
                    if (result == 1) {
                        // 更新発行
                        playState = 1;
                        notifyVideoChanged(positionMs);
                    } else if (result == -2) {
                        // 次回のデータ処理待ち
                        break adEvents;
                    }
                }
                {
                    // Each quartile fires only after the previous stage and once the position
                    // passes its threshold, so one large step can fire several stages. For
                    // [60000-90000] at state 0 and position 83000, FIRST_QUARTILE, MIDPOINT and
                    // THIRD_QUARTILE all fire, then the end stage waits.
                    final int result = fireEventsInRange(positionMs, ad.firstQuartileMs, ad,
                            0, 25, new STRAdEventType[] {STRAdEventType.FIRST_QUARTILE});
                    if (result == -2) {
                        // 次回のデータ処理待ち
                        break adEvents;
                    }
                }
                {
                    final int result = fireEventsInRange(positionMs, ad.midpointMs, ad,
                            25, 50, new STRAdEventType[] {STRAdEventType.MIDPOINT});
                    if (result == -2) {
                        // 次回のデータ処理待ち
                        break adEvents;
                    }
                }
                {
                    final int result = fireEventsInRange(positionMs, ad.thirdQuartileMs, ad,
                            50, 75, new STRAdEventType[] {STRAdEventType.THIRD_QUARTILE});
                    if (result == -2) {
                        // 次回のデータ処理待ち
                        break adEvents;
                    }
                }
                {
                    // At endMs COMPLETED fires, the ad is cleared and playState returns to 0.
                    // notifyVideoChanged runs before promotion, so it holds back the content
                    // notice when the pending ad is under 3 s away, and promotion lets a
                    // back-to-back ad start on the same tick.
                    final int result = fireEventsInRange(positionMs, ad.endMs, ad,
                            75, 100, new STRAdEventType[] {STRAdEventType.COMPLETED});
                    if (result == 1) {
                        // 更新発行
                        currentAd = null;
                        playState = 0;
                        notifyVideoChanged(positionMs);
                        // 待ちがあるなら切り替え
                        promotePendingAd(positionMs);
                    }
                }
            } else {
                // With no current ad, the pending ad becomes current once it is within 3 s.
                promotePendingAd(positionMs);
            }

            // trackingイベント処理
            if (adEventTimesMs != null && trackingEvents != null) {
                // Groups are in ascending time: every group at or before the position fires, and
                // the loop stops at the first future one. Example: times 5000, 8000 and 12000 at
                // position 9000 fire the first two and keep 12000.
                final int size = adEventTimesMs.length;
                int endIndex = 0;
                while (endIndex < size) {
                    final long triggerAt = adEventTimesMs[endIndex];
                    // 発行済みの位置より前
                    if (triggerAt < lastTrackingMs) {
                        // Groups older than the last fired time are stepped over without firing
                        // and then trimmed along with the fired ones.
                        endIndex++;
                        continue;
                    }

                    if (positionMs < triggerAt) {
                        break;
                    }
                    // このイベントを発行
                    final List<TrackingEvent> list = trackingEvents[endIndex];
                    final int listSize = list.size();
                    for (int j = 0; j < listSize; j++) {
                        final TrackingEvent event = list.get(j);
                        AdEventListener listener = this.listener;
                        if (listener != null) {
                            listener.onFireTrackingEvent(event);
                        }
                    }
                    lastTrackingMs = triggerAt;
                    endIndex++;
                }
                // 処理したものをリストから削除
                if (0 < endIndex) {
                    // Fired and skipped groups are removed from the front by copying the tail into
                    // fresh arrays.
                    final int newSize = adEventTimesMs.length - endIndex;
                    final long[] newTimes = new long[newSize];
                    @SuppressWarnings("unchecked")
                    final List<TrackingEvent>[] newList = (List<TrackingEvent>[])new List[newSize];
                    System.arraycopy(adEventTimesMs, endIndex, newTimes, 0, newSize);
                    System.arraycopy(trackingEvents, endIndex, newList, 0, newSize);
                    adEventTimesMs = newTimes;
                    trackingEvents = newList;
                }

            }

            // Sends one initial onVideoChanged, reporting in-ad only when the current ad has
            // already started at this position.
            if (!started) {
                started = true;
                AdEventListener listener = this.listener;
                if (listener != null) {
                    listener.onVideoChanged(currentAd != null && currentAd.startBeforeTarget(positionMs));
                }
            }

            // Stored last, so the next call's jump test and getAdCurrentPosition use this
            // position.
            this.lastProgressMs = positionMs;

        }

        /**
         * Each row is {startMs, endMs, length}, in ascending start order because adsByTime is a
         * TreeMap. Example: [60000-90000] gives {60000, 90000, 30000}.
         */
        private static long[][] buildAdTimeTable(Collection<InternalAd> ads) {
            long[][] table = new long[ads.size()][3];
            int i = 0;
            for (InternalAd ad : ads) {
                if (ad == null) continue;
                table[i] = new long[] {ad.startMs, ad.endMs, ad.endMs - ad.startMs};
                i++;
            }
            return table;
        }
        private long[][] buildAdTimeTable() {
            return buildAdTimeTable(adsByTime.values());
        }

        /**
         * Milliseconds into the current ad at the last reported position, or -1 when there is no
         * enabled current ad or it has not started yet. Example: start 60000 and last position
         * 72500 give 12500.
         */
        public long getAdCurrentPosition() {
            long time = lastProgressMs;
            InternalAd ad = currentAd;
            if (ad == null || !ad.isEnable()) return -1;
            if (!ad.startBeforeTarget(time)) return -1;
            return time - currentAd.startMs;
        }

        /**
         * Uses the same -1 rules as getAdCurrentPosition; otherwise returns the current ad's full
         * length rather than what remains.
         */
        public long getAdDuration() {
            long time = lastProgressMs;
            InternalAd ad = currentAd;
            if (ad == null || !ad.isEnable()) return -1;
            if (!ad.startBeforeTarget(time)) return -1;
            // Scaled to milliseconds before the cast, so fractional seconds are kept.
            return (long) (currentAd.ad.duration * 1000L);
        }

        /**
         * playState is set to 1 when an ad's start events fire and back to 0 when it completes.
         */
        public boolean isPlayingAd() {
            return playState == 1;
        }

        /**
         * Largest event time seen by updateAds since the last clearState, or -1.
         */
        public long getLatestEventMs() {
            return latestEventMs;
        }

        public void setListener(AdEventListener listener) {
            this.listener = listener;
        }

        /**
         * The outer release posts this to the handler, so it runs on the same thread as the
         * progress ticks.
         */
        public void release() {
            adEventTimesMs = null;
            trackingEvents = null;
            adStartTimesMs = null;
            adsByStart = null;
            currentAd = null;
            pendingAd = null;
            listener = null;
            adsByTime.clear();
        }

        // Tracking Event関係 =======================================================
        private void appendTrackingLog(long pos, List<TrackingEvent> events, StringBuilder log) {
            // Appends "pos(count)" entries separated by commas.
            if (log.length() != 0) log.append(", ");
            log.append(pos).append("(").append(events == null ? null : events.size()).append(")");
        }

        private void fireAdEvent(STRAdEventType eventType, SsaiAd ad) {
            AdEventListener listener = this.listener;
            if (listener == null) return;
            // Every stitched ad is reported as MID_ROLL and converted through STRAdUtil for each
            // event; nothing is converted while no listener is set.
            STRAd strAd = STRAdUtil.convertSSAIAd(eventType, STRAdRoll.MID_ROLL, ad);
            listener.onFireAdEvent(eventType, strAd);
        }

        private boolean isTrackingEventName(String event) {
            // Only these six event names are queued for URL pings; any other name only counts
            // toward latestEventMs.
            return "start".equals(event)
                    || "firstQuartile".equals(event)
                    || "midpoint".equals(event)
                    || "thirdQuartile".equals(event)
                    || "complete".equals(event)
                    || "impression".equals(event);
        }

        // Ad処理関係 ===============================================================
        private void notifyVideoChanged(long progressMs) {
            // Reports in-ad when an enabled current ad exists; a switch back to content is held
            // while the pending ad starts within 3 s.
            final AdEventListener listener = this.listener;
            if (listener == null) return;
            boolean inAd = currentAd != null && currentAd.isEnable();
            if (!inAd && isAdStartingSoon(pendingAd, progressMs)) {
                // 次の広告がすぐ始まる場合は通知しない
                return;
            }
            listener.onVideoChanged(inAd);
        }

        /**
         * 指定位置で再生中, またはこれから始まる広告を探す.
         */
        private InternalAd findAdAt(long time) {
            // Returns the first ad in start order that is either playing at time (start at or
            // before it, end after it) or has not started; ads that ended at or before time are
            // passed over. Example: ads [60000-90000] and [120000-150000] at 95000 return the
            // second.
            if (adStartTimesMs == null || adsByStart == null) return null;
            final int size = adStartTimesMs.length;
            for (int i = 0; i < size; i++) {
                // 再生済みの広告は対象外
                if (adStartTimesMs[i] <= currentAdStartMs) {
                    continue;
                }
                InternalAd ad = adsByStart[i];
                if (ad == null) continue;
                boolean started = ad.startBeforeTarget(time);
                if (started && ad.endAfterTarget(time) || !started) {
                    // 再生中, または未開始の広告
                    return ad;
                }
            }
            return null;
        }

        private boolean isAdStartingSoon(InternalAd ad, long progressMs) {
            // Example: progress 58000 and start 60000 give 60000 < 61000, so true; an ad that has
            // already started also counts.
            return ad != null && ad.isEnable() && ad.startMs < progressMs + 3000L;
        }

        private void promotePendingAd(long progressMs) {
            if (pendingAd != null && pendingAd.isEnable()) {
                // 3秒以内なら立ち上げ
                if (isAdStartingSoon(pendingAd, progressMs)) {
                    // Moving the ad to currentAd and recording its start keeps findAdAt from
                    // selecting it again.
                    currentAd = pendingAd;
                    pendingAd = null;
                    currentAdStartMs = currentAd.startMs;
                }
            }
        }

        /**
         * 再生位置が飛んだ時の状態クリア.
         */
        private void clearState() {
            // Keeps adsByTime, the listener, started, lastProgressMs and playState; updateAds
            // refills the rest right after.
            adEventTimesMs = null;
            trackingEvents = null;
            adStartTimesMs = null;
            adsByStart = null;
            currentAd = null;
            pendingAd = null;
            currentAdStartMs = -1;
            lastTrackingMs = -1;
            latestEventMs = -1;
        }

        private List<SsaiAd> getUpcomingAds(long timeMs) {
            // Collects every known ad that has not ended by timeMs, including one in progress, in
            // start order.
            List<SsaiAd> ads = new ArrayList<>();
            for (long time : adsByTime.keySet()) {
                InternalAd ad = adsByTime.get(time);
                if (ad == null || ad.ad == null) continue;
                if (ad.endMs <= timeMs) continue;
                ads.add(ad.ad);
            }
            return ads;
        }

        private void updateLatestEvent(long pos) {
            if (pos <= latestEventMs) return;
            latestEventMs = pos;
        }
    }

    private SsaiPlayerListener ssaiListener;

    /**
     * Set by the SsaiTracker callback; while null, the progress loop stops and requestSsaiUpdate
     * only finishes setup.
     */
    private String sessionUrl;
    /**
     * Finds #EXT-X-DATERANGE lines in the playlist text passed from onMediaPrepared and hands them
     * to onDateRangeTags.
     */
    private final STRHlsTagSearcher dateRangeTagSearcher;
    private final AdPositionChecker adPositionChecker;
    private MonitorEvents monitorAdListener;

    private SsaiTracker ssaiLoader;
    private final SsaiAdInfoRequest ssaiRequester;
    /**
     * The in-flight ad-info request; a new request cancels it, and both callbacks clear it.
     */
    private ApiRequest.CallHandle setupRequest;
    private final StreaksApiRequest streaksApiRequest;

    private STRMedia media;
    private String sourceId;
    /**
     * The pre-roll armed by setup; playPendingAd consumes it once.
     */
    private STRCSAIAd pendingAd;
    private final StrAdListener strAdListener;

    /**
     * Session lifetime in seconds from the tracker, or an estimate from seekToFirstAd; zero or
     * less disables the expiry check.
     */
    private int ssaiExpirySeconds = -1;

    /**
     * Guards finishSetup so onSetupFinish is posted once; releaseSsai resets it.
     */
    private boolean setupFinished = false;
    /**
     * True when no pre-roll was chosen, or once the pre-roll ended or failed; it decides whether
     * seekToFirstAd deactivates the ad player and whether idle notices are sent.
     */
    private boolean noPreRoll = false;
    /**
     * The ad time table from the last successful ad-info response, returned by getAdPositions.
     */
    private long[][] adPositions = null;

    /**
     * Builds the date-range searcher, progress runnable and position checker, attaches
     * adEventListener, gives both requesters the handler's looper and passes playerListener to
     * adPlayer.a.
     */
    public CompositeSSAIPlayer(Context context,
                               View videoSurfaceView,
                               a0 mainPlayer,
                               com.google.android.exoplayer2.trackselection.c mainTrackSelector,
                               PlayerDataSourceProvider dataSourceProvider,
                               a0 adPlayer,
                               com.google.android.exoplayer2.trackselection.c adTrackSelector,
                               StrAdListener strAdListener,
                               MonitorEvents monitorAdListener,
                               ImaSdkSettings settings) {
        super(context, mainPlayer, mainTrackSelector, adPlayer, adTrackSelector, dataSourceProvider,
                videoSurfaceView, strAdListener, settings);

        this.strAdListener = strAdListener;
        this.monitorAdListener = monitorAdListener;

        dateRangeTagSearcher = new STRHlsTagSearcher(new String[]{"#EXT-X-DATERANGE"}, true, this::onDateRangeTags);
        progressRunnable = this::onProgressTick;
        adPositionChecker = new AdPositionChecker();
        adPositionChecker.setListener(adEventListener);

        ssaiRequester = new SsaiAdInfoRequest(handler.getLooper());
        streaksApiRequest = new StreaksApiRequest(handler.getLooper());

        // リスナー登録
        adPlayer.a(playerListener);

        // The same value getContentDuration returns for live streams.
        pendingContentPositionMs = -9223372036854775807L;
        setAdPlayerActive(true, false);
    }

    /**
     * Ends the session and progress loop first, then releases the checker on the handler and
     * detaches the listeners.
     */
    @Override
    public void release() {
        super.release();

        releaseSsai();
        handler.post(adPositionChecker::release);
        ssaiListener = null;

        player.b(playerListener);
        monitorAdListener = null;
    }

    public void setListener(SsaiPlayerListener listener) {
        this.ssaiListener = listener;
    }

    /**
     * Stores the inputs and arms the pre-roll if AdParams has one. Setup then finishes at once
     * when there is no media or source, or when SSAI tracking is disabled; otherwise a session is
     * opened.
     */
    public void setup(STRMedia media, String sourceId, AdParams params, boolean autoPlay) {
        this.media = media;
        this.sourceId = sourceId;
        this.adParams = params;
        this.autoPlay = autoPlay;

        // Preroll
        STRCSAIAd ad = findInitialAd();
        if (ad != null) {
            noPreRoll = false;

            resetAdPlayback();
            prepareAdPlayer();
            pendingAd = ad;
            if (autoPlay) {
                // With autoPlay the pre-roll is requested now; otherwise playerListener starts it
                // on the first play request.
                playPendingAd();
            }
            setAdPlayerActive(true, autoPlay);
        } else {
            noPreRoll = true;
        }

        if (media == null || media.getCurrentSource() == null || !media.getCurrentSource().isSsaiTrackingEnabled()) {
            // releaseSsai clears setupFinished, so it must run before the flag is set again below.
            releaseSsai();
            // セットアップが終了した状態に移行
            setupFinished = true;
            // 通知
            handler.post(() -> {
                SsaiPlayerListener listener = ssaiListener;
                if (listener != null) {
                    listener.onSetupFinish(media);
                }
            });

            return;
        }
        startSsaiSession();
    }

    public boolean needSetUp() {
        return !setupFinished;
    }

    @Override
    public void prepare(m mediaSource) {
        // メディア情報がクリアされるのでクリア
        resetAdTiming();
        super.prepare(mediaSource);
    }

    /**
     * streamingAPIへの接続処理開始.
     */
    private void startSsaiSession() {
        // The listener runs when the session is obtained: it stores the URL, a positive expiry and
        // refreshed media, requests ad info, and starts the progress loop.
        ssaiLoader = new SsaiTracker();
        ssaiLoader.setListener((loadedMedia, url, expiry) -> {
            sessionUrl = url;
            // A non-positive expiry keeps the earlier value, leaving seekToFirstAd free to
            // estimate one.
            if (0 < expiry) {
                this.ssaiExpirySeconds = expiry;
            }
            if (loadedMedia != null) {
                media = loadedMedia;
            }
            requestSsaiUpdate();
            // notifyAdChangedIdle reports only when the session came back without a URL, because
            // requestSsaiUpdate has just finished setup in that case.
            if (noPreRoll) {
                notifyAdChangedIdle();
            }
            // セッションが取れたのでスタート
            onProgressTick();
        });
        SsaiTracker loader = this.ssaiLoader;
        STRMedia media = this.media;
        String sourceId = this.sourceId;
        AdParams params = this.adParams;
        // AdParams.ssaiParams is passed when params exist; media and sourceId come from the fields
        // set by setup.
        loader.start(media, sourceId, params == null ? null : params.ssaiParams);
    }

    /**
     * session切れのタイミングを動画再生しない状態を踏まえて取得.
     */
    private void updateSsaiExpiry(long positionMs) {
        // Counts wall-clock time only while content is not advancing, and is skipped during ads or
        // after expiry. A stalled tick (state other than 3, not playWhenReady, or an unchanged
        // position) measures from playStartMs; an advancing tick banks any stall and restarts the
        // clock.
        if (expiryState == 2) return;
        if (isPlayingAd()) return;

        if (positionMs < 0 || ssaiExpirySeconds <= 0) {
            return;
        }
        final int playingState = player.f();
        final boolean shouldPlayWhenReady = player.getPlayWhenReady();
        final long lastPos = lastPositionMs;
        lastPositionMs = positionMs;

        if (playingState != 3 || !shouldPlayWhenReady || lastPos == positionMs) {
            // 再生が進んでいない
            expiryState = 1;
            // Nanoseconds become milliseconds; a playStartMs of 0 or less means the clock is
            // unset, so the first stalled tick starts it.
            final long nowMs = System.nanoTime() / 1000 / 1000;
            if (playStartMs <= 0) {
                playStartMs = nowMs;
            }
            final long elapsedMs = accumulatedPlayMs + (nowMs - playStartMs);
            // Example: expiry 120, accumulated 100000 ms and 20000 ms stalled now give 120000 /
            // 1000 = 120, so the session expires and expiryState 2 stops further checks.
            if (ssaiExpirySeconds <= elapsedMs / 1000) {
                expiryState = 2;
                SsaiPlayerListener listener = ssaiListener;
                if (listener != null) {
                    listener.onSsaiExpired();
                }
            }
            return;
        }
        final long nowMs = System.nanoTime() / 1000 / 1000;
        if (expiryState == 1){
            // Leaving a stall adds its length, so accumulatedPlayMs holds the total stalled time.
            accumulatedPlayMs += nowMs - playStartMs;
        }
        playStartMs = nowMs;
        expiryState = 0;
    }

    /**
     * セットアップを完了状態にする.
     */
    private void finishSetup() {
        // Both ad-info callbacks and a missing session URL lead here; the flag makes repeat calls
        // no-ops.
        if (setupFinished) {
            return;
        }
        setupFinished = true;
        // 通知
        handler.post(() -> {
            SsaiPlayerListener listener = ssaiListener;
            if (listener != null) {
                listener.onSetupFinish(media);
            }
        });
    }

    /**
     * streamingAPIへの接続終了.
     */
    private void releaseSsai() {
        // Also clears positionResolved so the next prepared media seeks again, and removes the
        // queued progress tick.
        sessionUrl = null;
        if (ssaiLoader != null) {
            ssaiLoader.release();
            ssaiLoader = null;
        }
        if (setupRequest != null) {
            setupRequest.cancel();
            setupRequest = null;
        }
        setupFinished = false;
        positionResolved = false;
        handler.removeCallbacks(progressRunnable);
    }

    private boolean isSetupPending() {
        // True after setup finished without a session URL; used to send a content-state notice.
        return setupFinished && sessionUrl == null;
    }

    /**
     * session有効期限の計測状態をリセット.
     */
    private void resetAdTiming() {
        // Returns the expiry clock to its initial state: not stalled, nothing accumulated, no
        // previous position.
        expiryState = 0;
        accumulatedPlayMs = 0;
        lastPositionMs = -1;
        playStartMs = 0;
    }

    private boolean positionResolved = false;
    /**
     * Runs once after media is prepared, choosing a start position from the playlist's date-range
     * tags and seeking there. preRollMs is 15000 without params, else params.startOffsetMs.
     */
    private void seekToFirstAd() {
        if (positionResolved) return;
        final b0 timeline = this.timeline;
        if (timeline == null || timeline.c()) return;

        positionResolved = true;

        final AdParams params = this.adParams;
        long preRollMs = params == null ? 15_000L : params.startOffsetMs;
        getCurrentPositionAsUTC();

        timeline.a(player.i(), window);
        final b0.c mediaItem = window;

        long playDuration = 0;
        long startPosition = 0;

        final Object manifest = mediaItem.d;
        // Only a manifest of type hls.g is inspected; for any other type the seek goes to 0 and no
        // expiry is estimated.
        if (manifest instanceof com.google.android.exoplayer2.source.hls.g) {
            com.google.android.exoplayer2.source.hls.g hlsManifest = (com.google.android.exoplayer2.source.hls.g)manifest;
            playDuration = mediaItem.c();
            List<com.google.android.exoplayer2.source.hls.playlist.e.a> tags = hlsManifest.b.o;
            if (!tags.isEmpty()) {
                com.google.android.exoplayer2.source.hls.playlist.e.a startTag = null;
                for (com.google.android.exoplayer2.source.hls.playlist.e.a tag : tags) {
                    DateRangeParams data = tag.n;
                    // The first tag whose DateRangeParams.isStart() holds wins, and its g field
                    // divided by 1000 becomes the start.
                    if (data != null && data.isStart()) {
                        startTag = tag;
                        break;  // 最初に始まったものを優先
                    }
                }
                // With a non-empty tag list but no start tag, the seek lands preRollMs before
                // playDuration. Example: 600000 and 15000 give 585000; a playDuration of 0 or less
                // leaves 0.
                if (startTag == null) {
                    if (0 < playDuration) {
                        startPosition = Math.max(0, playDuration - preRollMs);
                    }
                } else if (0 <= startTag.g) {
                    startPosition = startTag.g / 1000;
                }
            }
        }

        if (ssaiExpirySeconds <= 0 && 0 < playDuration) {
            // sessionの有効期限がとれていない場合は, 残りの再生時間から2秒の余裕を引いたものとする
            long becameVOD = playDuration - startPosition - 2000L;
            if (0 < becameVOD) {
                ssaiExpirySeconds = (int)(becameVOD / 1000);
            }
        }

        seekTo(startPosition);
        // With no pre-roll, the ad player is switched off only after the seek.
        if (noPreRoll) {
            setAdPlayerActive(false, autoPlay);
        }
    }

    // =========================================================
    // 各種イベントリスナー群 =======================================

    /**
     * date-range 関係のタグ内容を受けとる.
     */
    private void onDateRangeTags(List<String> dateRangeTags) {
        if (dateRangeTags == null || dateRangeTags.isEmpty()) {
            return;
        }
        boolean hasAd = false;
        // One ad-insertion tag with an id is enough to trigger a single refresh.
        for (String tag : dateRangeTags) {
            if (TextUtils.isEmpty(tag)) continue;
            DateRangeParams dateRange = new DateRangeParams(tag);
            if (null != dateRange.id && dateRange.isAdInsertion()) {
                hasAd = true;
                break;
            }
        }
        if (hasAd) {
            requestSsaiUpdate();
        }
    }

    /**
     * SSAIApi通信起動.
     */
    private void requestSsaiUpdate() {
        if (sessionUrl == null) {
            // session-urlがない場合は更新せずセットアップ完了とする
            finishSetup();
            return;
        }
        // Skips the request when isSsaiFresh says enough events are already known ahead; otherwise
        // replaces any in-flight request.
        if (!isSsaiFresh()) {
            return;
        }
        if (setupRequest != null) {
            setupRequest.cancel();
        }
        setupRequest = ssaiRequester.execute(new StreaksApiSettings(sessionUrl, sourceId), adsCallback);
    }

    /**
     * On success all ad groups are flattened into one list, the position table is replaced and
     * setup finishes. On failure the old ads stay in place and setup still finishes.
     */
    private final ApiRequest.ResultCallback<AdInfo> adsCallback = new ApiRequest.ResultCallback<AdInfo>() {
        @Override
        public void onSuccess(AdInfo result) {
            setupRequest = null;
            List<SsaiAd> ads = new ArrayList<>();
            if (result != null) {
                List<AdGroup> adGroups = result.adGroups;
                if (adGroups != null) {
                    for (AdGroup adGroup : adGroups) {
                        ads.addAll(adGroup.ads);
                    }
                }
            }
            adPositions = adPositionChecker.updateAds(ads);
            finishSetup();
        }

        @Override
        public void onFail(Exception e) {
            setupRequest = null;
            finishSetup();
        }
    };

    // ======================================================
    // Preroll Mainpart再生関係 ================================

    /**
     * ssaiLoader発行された素の広告再生状況から広告再生状態を管理.
     */
    private final AdPositionChecker.AdEventListener adEventListener = new AdPositionChecker.AdEventListener() {

        // 前回の広告情報更新要求の時刻
        long lastPodEventMs;

        @Override
        public void onFireTrackingEvent(TrackingEvent event) {
            // Each URL of the event is requested without a callback, so results are not read.
            for (String url : event.urls) {
                streaksApiRequest.execute(new StreaksApiSettings(url, sourceId), null);
            }
        }

        @Override
        public void onFireAdEvent(STRAdEventType eventType, STRAd strAd) {
            // STARTED and COMPLETED always refresh ad info, while quartiles refresh only when more
            // than 30 s have passed since the last refresh from here. Example: a refresh at t and
            // MIDPOINT at t+20 s send none.
            boolean fireRequest = false;
            switch (eventType) {
                case IMPRESSION:
                    // Pod start is reported to the monitor before the impression.
                    reportAdPodStart(strAd);
                    notifyAdImpression(strAd);
                    break;
                case STARTED:
                    fireRequest = true;
                    break;
                case FIRST_QUARTILE:
                case MIDPOINT:
                case THIRD_QUARTILE:
                    if (1000L * 30 < System.nanoTime() / 1000 / 1000 - lastPodEventMs) {
                        fireRequest = true;
                    }
                    break;
                case COMPLETED:
                    fireRequest = true;
                    notifyAdCompleted(strAd);
                    reportAdPodEnd(strAd);
                    break;
                default:
                    break;
            }
            if (fireRequest) {
                lastPodEventMs = System.nanoTime() / 1000 / 1000;
                requestSsaiUpdate();
            }
            // Every event, including types not handled in the switch, is forwarded to
            // strAdListener.
            if (strAdListener != null) {
                strAdListener.onAdEvent(strAd);
            }
        }

        @Override
        public void onFireDiscontinuity(SsaiAd ad) {
            // Near an ad's end, ad info is re-requested; isSsaiFresh may still skip it.
            requestSsaiUpdate();
        }

        @Override
        public void onVideoChanged(boolean inAdPlaying) {
            if (strAdListener == null) return;
            strAdListener.onAdChanged(inAdPlaying, -1, -1);
        }

    };

    private final Runnable progressRunnable;
    /**
     * Tick period, far below the 3000 ms jump threshold, so normal playback never looks like a
     * seek.
     */
    private final static long PROGRESS_DELAY_MS = 300;

    /**
     * position調査.
     */
    private void onProgressTick() {
        // Without a session URL the loop stops and is not rescheduled; the tracker callback
        // restarts it. Removing queued ticks first keeps only one queued, even when called
        // directly.
        if (sessionUrl == null) {
            return;
        }
        handler.removeCallbacks(progressRunnable);
        final long pos = currentContentPositionMs();
        // Ads are stepped only when player.n() holds and the position is non-negative; the expiry
        // check runs anyway and ignores negative positions itself.
        if (player.n() && 0 <= pos) {
            adPositionChecker.onProgress(pos);
        }
        updateSsaiExpiry(pos);
        handler.postDelayed(progressRunnable, PROGRESS_DELAY_MS);
    }

    /**
     * セットアップ済みでsession-url未取得の場合に広告終了を通知.
     */
    private void notifyAdChangedIdle() {
        if (isSetupPending() && strAdListener != null) {
            strAdListener.onAdChanged(false, -1, -1);
        }
    }

    /**
     * Preroll再生開始.
     */
    private void playPendingAd() {
        final STRCSAIAd schedule = pendingAd;
        if (schedule == null) {
            return;
        }
        // Clearing first means a second play event cannot request the same pre-roll again.
        pendingAd = null;
        this.requestAd(schedule.getOffsetType(), schedule.getSrc());
    }

    /**
     * preroll用情報取得.
     */
    private STRCSAIAd findInitialAd() {
        // Returns the first scheduled ad with offset type 0, or null when params or the list are
        // missing or skipPreRoll is set.
        final AdParams params = this.adParams;
        if (params == null || params.csaiAds == null || params.skipPreRoll) return null;
        final List<STRCSAIAd> schedules = params.csaiAds;
        final int count = schedules.size();
        for (int i = 0; i < count; i++) {
            STRCSAIAd ad = schedules.get(i);
            if (ad.getOffsetType() == 0) {
                return ad;
            }
        }
        return null;
    }

    /**
     * 再生要求時に保留中のプレロールを開始する.
     */
    private final t.b playerListener = new t.b() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only a playWhenReady change with playbackState 1 starts the armed pre-roll.
            if (!playWhenReady || playbackState != 1) return;
            playPendingAd();
        }
    };

    /**
     * 現在の再生位置を修正済みで送る.
     */
    private long currentContentPositionMs() {
        // Returns the content position minus period.e(), or -1 when there is no timeline or
        // timeline.c() holds.
        final b0 timeline = this.timeline;
        if (timeline == null || timeline.c()) return -1;
        timeline.a(player.s(), period);
        return player.getContentPosition() - period.e();

    }

    @Override
    long getContentDuration(b0 timeline) {
        // Live streams report -9223372036854775807L, the same value the constructor puts in
        // pendingContentPositionMs.
        return isLive() ? -9223372036854775807L : player.getDuration();
    }

    @Override
    void onAdMediaInfo(AdMediaInfo info) {
    }

    private void handleAdLoadError(Exception error, String message) {
        // The first exception with a message is kept; the ad player is switched off only once
        // setup has finished, and noPreRoll marks the pre-roll as done.
        if (adLoadException == null && message != null) {
            adLoadException = StreaksAdsMediaSource.AdLoadException.a(error, message, 0);
        }
        if (setupFinished) {
            setAdPlayerActive(false, autoPlay);
        }
        noPreRoll = true;
    }

    @Override
    void onAdError(AdErrorEvent errorEvent) {
        final AdError adError = errorEvent.getError();
        final AdError.AdErrorCode errorCode = adError.getErrorCode();
        String message = null;

        // Only these two codes get a message; for other codes handleAdLoadError builds nothing,
        // and the b variant below fills adLoadException.
        if (errorCode == AdError.AdErrorCode.VAST_EMPTY_RESPONSE) {
            message = "VASTが空で取得できませんでした。";
        } else if (errorCode == AdError.AdErrorCode.VAST_MEDIA_LOAD_TIMEOUT) {
            message = "VAST取得にタイムアウトしました。";
        }

        handleAdLoadError(adError, message);
        if (adLoadException == null) {
            adLoadException = StreaksAdsMediaSource.AdLoadException.b(adError);
        }
        getAdLoadException();
    }

    @Override
    void notifyAdChanged(boolean force) {
        // Only forced notices are forwarded, and always as true.
        if (!force) return;
        if (strAdListener != null) {
            strAdListener.onAdChanged(force, -1, -1);
        }
    }

    @Override
    void onAdEvent(AdEvent adEvent) {
        switch (adEvent.getType()) {
            case CONTENT_PAUSE_REQUESTED:
                currentAdIndex = 0;
                break;
            case CONTENT_RESUME_REQUESTED:
                // Content resumes and the ad player goes inactive; an idle notice is sent only
                // when a pre-roll had been armed.
                resumeContent();
                setAdPlayerActive(false, true);
                if (!noPreRoll) {
                    notifyAdChangedIdle();
                }
                // プレロールの処理が終わったことを示す
                this.noPreRoll = true;
                break;
            case AD_BREAK_FETCH_ERROR:
                final Exception error = new RuntimeException("pre-rollのAdBreak取得に失敗しました。");
                final String message = "pre-rollのAdBreak取得に失敗しました。";
                handleAdLoadError(error, message);
                break;
            default:
                break;
        }
    }

    @Override
    void onMediaPrepared(b0 timeline, int reason) {
        super.onMediaPrepared(timeline, reason);
        // Each loaded playlist's #EXT-X-DATERANGE tags may refresh the ad info.
        if (!timeline.c() && timeline.a(player.i(), window).d instanceof com.google.android.exoplayer2.source.hls.g) {
            getDateRangeTagSearcher().search(TextUtils.join("\n", ((com.google.android.exoplayer2.source.hls.g) window.d).b.b));
        }

        // positionResolved makes this act only on the first prepared timeline of a session.
        seekToFirstAd();
    }

    @Override
    void onAdPlaybackStarted() {
    }

    @Override
    void onAdPlaybackStopped() {
    }

    @Override
    public void finishAd() {
        // No-op here; stitched ads cannot be finished early.
        return;
    }

    @Override
    public void skipAd() {
        // No-op here; stitched ads cannot be skipped.
        return;
    }

    @Override
    StreaksAdsMediaSource.AdLoadException getAdLoadException() {
        // Returns the superclass value unchanged.
        StreaksAdsMediaSource.AdLoadException exception = super.getAdLoadException();
        if (exception == null ) return null;
        return exception;
    }

    @Override
    public int isPostRollFinished() {
        // Always -1 for this player.
        return -1;
    }

    @Override
    public long getAdCurrentPosition() {
        // While an IMA pre-roll plays, timing comes from the superclass; otherwise it comes from
        // the stitched-ad checker.
        return playingImaAd ? super.getAdCurrentPosition() : adPositionChecker.getAdCurrentPosition();
    }

    @Override
    public long getAdDuration() {
        return playingImaAd ? super.getAdDuration() : adPositionChecker.getAdDuration();
    }

    @Override
    public boolean isPlayingAd() {
        // True when either the IMA ad or a stitched ad is playing.
        return playingImaAd || adPositionChecker.isPlayingAd();
    }

    @Override
    public Pair<long[], boolean[]> getAdPlayingStatus() {
        return null;
    }

    @Override
    public long[][] getAdPositions() {
        // Null until the first successful ad-info response.
        return adPositions;
    }

    public STRHlsTagSearcher getDateRangeTagSearcher() {
        return dateRangeTagSearcher;
    }

    private void notifyAdCompleted(STRAd adInfo) {
        if (monitorAdListener == null || adInfo == null) return;
        monitorAdListener.onAdCompleted(adInfo);
    }

    private void notifyAdImpression(STRAd adInfo) {
        if (monitorAdListener == null || adInfo == null) return;
        monitorAdListener.onAdImpression(adInfo);
    }

    private void reportAdPodEnd(STRAd ad) {
        if (monitorAdListener == null) return;
        if (ad == null) return;
        final AdPodInfo podInfo = ad.getAdPodInfo();
        if (podInfo == null) return;
        // The pod's time offset is sent as a string; a missing monitor, ad or pod info skips the
        // report.
        monitorAdListener.onAdBreakEnd(String.valueOf(podInfo.getTimeOffset()));
    }

    private void reportAdPodStart(STRAd strAd) {
        if (monitorAdListener == null) return;
        if (strAd == null) return;
        final AdPodInfo podInfo = strAd.getAdPodInfo();
        if (podInfo == null) return;
        // Mirrors reportAdPodEnd for the pod's start.
        monitorAdListener.onAdBreakStart(String.valueOf(podInfo.getTimeOffset()));
    }

    /**
     * session有効期限の計測状態.
     * 0: 再生中, 1: 停止中, 2: 期限切れ
     */
    private int expiryState = 0;
    /**
     * Total stalled milliseconds, added each time a stall ends.
     */
    private long accumulatedPlayMs = 0;
    /**
     * Position from the previous expiry check; an unchanged value counts as stalled.
     */
    private long lastPositionMs = -1;
    /**
     * Clock mark of the last advancing tick, or of the first stalled tick; 0 means unset.
     */
    private long playStartMs = 0;

    /**
     * 広告情報の更新が必要か確認.
     * 既知の最新イベントが現在のウィンドウ位置より1分以上先なら更新しない.
     */
    private boolean isSsaiFresh() {
        // Defaults to true, so a request goes ahead with no timeline, with timeline.c() holding,
        // with no events yet, or when window.m is not positive. It returns false only when the
        // latest event is at least 60000 ms past the value e.b gives for window.m minus
        // period.f().
        boolean ssaiFresh = true;

        final b0 timeline = this.timeline;
        if (timeline != null && !timeline.c() && adPositionChecker != null) {
            long lastPosition = adPositionChecker.getLatestEventMs();
            if (lastPosition <= 0) ssaiFresh = true;
            else {
                timeline.a(player.s(), period);
                timeline.a(player.i(), window);
                long windowTimeUs = window.m;
                if (0 < windowTimeUs) {
                    // 1分の余裕を見る
                    if (lastPosition >= com.google.android.exoplayer2.e.b(windowTimeUs - period.f()) + 1 * 60 * 1000) ssaiFresh = false;
                }
            }
        }
        return ssaiFresh;
    }

    /**
     * Takes the required players, selectors and provider in its constructor and the optional view,
     * listeners and IMA settings through setters; build passes them to the player constructor as
     * given.
     */
    public static class Builder {

        private final Context context;
        private final a0 contentPlayer;
        private final com.google.android.exoplayer2.trackselection.c contentTrackSelector;
        private final PlayerDataSourceProvider dataSourceProvider;
        private final a0 adPlayer;
        private final com.google.android.exoplayer2.trackselection.c adTrackSelector;

        private View videoView;
        private ImaSdkSettings imaSdkSettings;

        private StrAdListener strAdListener;
        private MonitorEvents monitorAdListener;

        public Builder(Context context,
                       a0 streamingPlayer,
                       com.google.android.exoplayer2.trackselection.c streamingTrackSelector,
                       PlayerDataSourceProvider dataSourceProvider,
                       a0 adPlayer,
                       com.google.android.exoplayer2.trackselection.c adTrackSelector) {
            // Each required argument goes through util.a.a before being stored.
            com.google.android.exoplayer2.util.a.a(context);
            com.google.android.exoplayer2.util.a.a(streamingPlayer);
            com.google.android.exoplayer2.util.a.a(streamingTrackSelector);
            com.google.android.exoplayer2.util.a.a(dataSourceProvider);
            com.google.android.exoplayer2.util.a.a(adPlayer);
            com.google.android.exoplayer2.util.a.a(adTrackSelector);

            this.context = context;
            this.contentPlayer = streamingPlayer;
            this.contentTrackSelector = streamingTrackSelector;
            this.dataSourceProvider = dataSourceProvider;
            this.adPlayer = adPlayer;
            this.adTrackSelector = adTrackSelector;
        }

        public Builder setVideoView(View videoSurfaceView) {
            this.videoView = videoSurfaceView;
            return this;
        }

        public Builder setStrAdListener(StrAdListener strAdListener) {
            this.strAdListener = strAdListener;
            return this;
        }

        public Builder setMonitorAdListener(MonitorEvents monitorAdListener) {
            this.monitorAdListener = monitorAdListener;
            return this;
        }

        public Builder setImaSdkSettings(ImaSdkSettings settings) {
            this.imaSdkSettings = settings;
            return this;
        }

        public CompositeSSAIPlayer build() {
            CompositeSSAIPlayer proxy = new CompositeSSAIPlayer(context, videoView,
                    contentPlayer, contentTrackSelector, dataSourceProvider,
                    adPlayer, adTrackSelector, strAdListener, monitorAdListener, imaSdkSettings);
            return proxy;
        }
    }
}
