/*
 * Exercises the playback-API caller and the EPG checker against the local server. Each test puts a
 * JSON body for a path, triggers getOnce, and waits until the registered callback has recorded the
 * expected number of results. The EPG tests feed the checker a player clock through
 * EPGChecker.VideoPlayer and idle Robolectric's main looper so the checker's work can run against
 * that clock. The shared recording helper keeps every model update and programme change, and both
 * EPG tests destroy their checker at the end.
 */
package jp.melrovio.streaksplayer.streaks_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.exoplayer2.a0;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import jp.melrovio.streaksplayer.LocalServer;
import jp.melrovio.streaksplayer.model.STREPG;
import jp.melrovio.streaksplayer.model.STREPGEvent;
import jp.melrovio.streaksplayer.model.STRMedia;
import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback;
import jp.melrovio.streaksplayer.streaks_api.settings.EPGSettings;
import jp.melrovio.streaksplayer.streaks_api.settings.PlaybackApiSettings;
import jp.melrovio.streaksplayer.util.STRMediaUtilTest;

/** The API callers against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreaksApiTest {
    @Rule
    public final LocalServer server = new LocalServer();
    /**
     * Shortcuts to the server's body map and request log, taken from the rule's final field when
     * the test is constructed.
     */
    private final Map<String, String> bodies = server.bodies;
    private final List<String> requests = server.requests;
    private String baseUrl;

    @Before
    public void setBaseUrl() {
        baseUrl = server.url("/v1");
    }

    @Test
    public void playbackCallerFetchesAndParsesMedia() throws Exception {
        bodies.put("/v1/projects/p1/medias/m1", STRMediaUtilTest.MEDIA_JSON);
        // Either a media or an exception is appended, so the list size counts finished calls of
        // both kinds.
        List<Object> results = new CopyOnWriteArrayList<>();
        PlaybackApiCaller caller = StreaksApiHelper.getPlaybackApiCaller();
        caller.addCallback(new StreaksApiCallback.PlaybackApiCallback() {
            @Override
            public void onGetMedia(STRMedia media) {
                results.add(media);
            }

            @Override
            public void onGetModelFailed(Exception e) {
                results.add(e);
            }
        });
        // Kept as a builder so the second call can change only mediaId.
        PlaybackApiSettings.Builder settings = new PlaybackApiSettings.Builder()
                .baseUrl(baseUrl).projectId("p1").mediaId("m1").apiKey("k").userAgent("ua1");

        caller.getOnce(settings.build());
        LocalServer.waitFor(() -> results.size() == 1);
        // The request log shows the path together with the API key and user agent the server saw,
        // so this checks that the settings reach the request.
        assertEquals("GET /v1/projects/p1/medias/m1 key=k ua=ua1", requests.get(0));
        // MEDIA_JSON lists four sources; parsing keeps two of them.
        assertEquals(2, ((STRMedia) results.get(0)).getSources().size());

        // An error status reaches the callbacks as a failure carrying the code.
        caller.getOnce(settings.mediaId("missing").build());
        LocalServer.waitFor(() -> results.size() == 2);
        assertTrue(String.valueOf(results.get(1)), String.valueOf(results.get(1)).contains("code:500"));
    }

    @Test
    public void epgCheckerReportsProgrammeChangesWithSpacesInGaps() throws Exception {
        // A ends at 10:30:00 and B starts at 10:30:05, so a space fills the gap; C follows B at once.
        bodies.put("/v1/projects/p1/epgs/e1/3days_events", "{\"items\":["
                + "{\"id\":\"A\",\"title\":\"a\",\"start_at\":\"2024-01-01T10:00:00Z\",\"duration\":1800},"
                + "{\"id\":\"B\",\"title\":\"b\",\"start_at\":\"2024-01-01T10:30:05Z\",\"duration\":600},"
                + "{\"id\":\"C\",\"title\":\"c\",\"start_at\":\"2024-01-01T10:40:05Z\",\"duration\":600}]}");
        // 10:30:00 UTC on the schedule's day in epoch ms, which is when A (10:00:00 plus 1800 s)
        // ends.
        long tenThirty = 1704105000000L;
        // The player clock is 2 s past A's end, inside the 5 s gap before B; a one-element array
        // lets the test move it later.
        long[] playerTime = {tenThirty + 2000};
        List<STREPGEvent> changes = new CopyOnWriteArrayList<>();
        List<STREPG> models = new CopyOnWriteArrayList<>();
        EPGChecker checker = StreaksApiHelper.getEPGChecker();
        // The checker gets only a UTC position from this object; no underlying player object is
        // given.
        checker.setVideoPlayer(new EPGChecker.VideoPlayer() {
            @Override
            public long getCurrentPositionAsUtc() {
                return playerTime[0];
            }

            @Override
            public a0 getVideoPlayer() {
                return null;
            }
        });
        checker.addCallback(recording(models, changes));

        checker.getOnce(new EPGSettings.Builder().baseUrl(baseUrl).projectId("p1").epgId("e1").build());
        // Waits for the fetched schedule before idling the looper.
        LocalServer.waitFor(() -> models.size() == 1);
        // Idling the main looper lets the checker's work posted there run against the player
        // clock.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        LocalServer.waitFor(() -> changes.size() == 1);
        // The gap entry's id is the preceding programme's id with _space appended.
        assertEquals("A_space", changes.get(0).getEventId());
        assertEquals("SPACE", changes.get(0).getTitle());

        // 10 min 6 s past 10:30:00 is 10:40:06, one second after C starts (B's 10:30:05 plus 600
        // s), so the next reported change is C and not B.
        playerTime[0] = tenThirty + 10 * 60 * 1000 + 6000;
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        LocalServer.waitFor(() -> changes.size() == 2);
        assertEquals("C", changes.get(1).getEventId());
        checker.destroy();
    }

    @Test
    public void epgCheckerReportsMovedStartAndClearedSchedule() throws Exception {
        String path = "/v1/projects/p1/epgs/e1/3days_events";
        List<STREPG> models = new CopyOnWriteArrayList<>();
        EPGChecker checker = StreaksApiHelper.getEPGChecker();
        // Changes go to a list that nobody reads, because this test checks model updates only.
        checker.addCallback(recording(models, new CopyOnWriteArrayList<>()));
        EPGSettings settings = new EPGSettings.Builder().baseUrl(baseUrl).projectId("p1").epgId("e1").build();

        bodies.put(path, "{\"items\":[{\"id\":\"A\",\"title\":\"a\",\"start_at\":\"2024-01-01T10:00:00Z\",\"duration\":1800}]}");
        checker.getOnce(settings);
        LocalServer.waitFor(() -> models.size() == 1);
        // The same number of entries, but the programme starts five minutes later.
        bodies.put(path, "{\"items\":[{\"id\":\"A\",\"title\":\"a\",\"start_at\":\"2024-01-01T10:05:00Z\",\"duration\":1800}]}");
        checker.getOnce(settings);
        LocalServer.waitFor(() -> models.size() == 2);
        // The item count is unchanged, yet a second model is delivered and carries the new start
        // time.
        assertEquals("2024-01-01T10:05:00Z", models.get(1).getItems().get(0).getStartAt());

        // An empty item list still counts as an update and is delivered as a third model.
        bodies.put(path, "{\"items\":[]}");
        checker.getOnce(settings);
        LocalServer.waitFor(() -> models.size() == 3);
        assertTrue(models.get(2).getItems().isEmpty());
        checker.destroy();
    }

    /** An EPG callback that keeps each model and each programme change it is given. */
    private static StreaksApiCallback.EPGCallback recording(List<STREPG> models, List<STREPGEvent> changes) {
        // onProgramUpdated and onGetModelFailed do nothing, so a failed fetch leaves no record in
        // either list.
        return new StreaksApiCallback.EPGCallback() {
            @Override
            public void onModelUpdated(STREPG epg) {
                models.add(epg);
            }

            @Override
            public void onProgramUpdated(STREPGEvent event) {
            }

            @Override
            public void onProgramChanged(STREPGEvent event) {
                changes.add(event);
            }

            @Override
            public void onGetModelFailed(Exception e) {
            }
        };
    }
}
