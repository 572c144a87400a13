/*
 * Drives the composite DVR and SSAI players against a local HTTP server whose bodies map fixes
 * each playlist, ad-info and session answer. Each test advances Robolectric's main looper clock to
 * move playback, then asserts on ad positions, content position and the requests the server
 * recorded. livePlaylist builds HLS playlists that can carry a cue at 20 s, and monitor sends
 * beacon traffic to the server. startSsai does the shared SSAI setup: it registers the playlist
 * and ad info, builds and sets up the player, waits for onSetupFinish, and only then prepares the
 * source URL that setup produced. Each test releases its player at the end.
 */
package jp.melrovio.streaksplayer.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.google.android.exoplayer2.a0;
import com.google.android.exoplayer2.trackselection.c;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import jp.melrovio.streaksplayer.LocalServer;
import jp.melrovio.streaksplayer.model.STRCSAIAd;
import jp.melrovio.streaksplayer.model.STRMedia;
import jp.melrovio.streaksplayer.monitor.MonitorLoader;
import jp.melrovio.streaksplayer.monitor.MonitorProxy;
import jp.melrovio.streaksplayer.util.STRMediaUtil;

/** The composite players' ad jobs against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerAdsTest {
    /**
     * As a JUnit rule the server is set up around each test; tests put one body per path into
     * bodies and read requests and received to check what the players asked for.
     */
    @Rule
    public final LocalServer server = new LocalServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by all tests: every prepare call gets its media source from this provider's
     * createAdMediaSourceFactory.
     */
    private final PlayerDataSourceProvider provider = new PlayerDataSourceProvider("ua", app, PlaybackParams::new);

    /** A live playlist of six 10 s segments; extraTags come before the third one (at 20 s). */
    static String livePlaylist(String extraTags) {
        // No #EXT-X-ENDLIST is written, so the playlist reads as live. The program date-time gives
        // the first segment a wall-clock time and segment i begins 10·i s later, which puts the
        // tags for i == 2 at 20 s.
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXT-X-PROGRAM-DATE-TIME:2024-01-01T10:00:00Z\n");
        for (int i = 0; i < 6; i++) {
            playlist.append(i == 2 ? extraTags : "").append("#EXTINF:10,\ns").append(i).append(".ts\n");
        }
        return playlist.toString();
    }

    /** A monitor whose beacons go to the local server. */
    MonitorProxy<CompositeVideoPlayer> monitor() {
        return new MonitorProxy<>(app, new MonitorLoader.MonitorInfoAdapter() {
            @Override
            public String getMonitorHost() {
                // Beacons such as /aderror, /adstart and /adend therefore appear in the server's
                // request log, which is how the tests observe the monitor.
                return server.url("");
            }

            @Override
            public String getUserAgent() {
                return "ua";
            }
        }, "session-1");
    }

    @Test
    public void dvrDateRangeCueGivesTheAdBreakAtItsTime() throws Exception {
        // The date range starts 20 s after the playlist's program date-time, on the third segment,
        // with a planned duration of 10 s.
        server.bodies.put("/live.m3u8", livePlaylist("#EXT-X-DATERANGE:ID=\"ad-1\",START-DATE=\"2024-01-01T10:00:20Z\","
                + "PLANNED-DURATION=10,SCTE35-OUT=0xFC30\n"));
        MonitorProxy<CompositeVideoPlayer> monitor = monitor();
        a0 content = new a0();
        CompositeDVRVideoPlayer player = new CompositeDVRVideoPlayer.Builder(app, content, new c(), provider, new a0(), new c())
                .setMonitorAdListener(monitor).build();
        // The monitor was given to the builder as ad listener and now gets the built player, so
        // both directions are wired before init.
        monitor.setPlayer(player);
        // One CSAI VAST ad whose offset 00:00:20 matches the cue's start; both of its URLs point
        // at /vast, for which no body is put.
        player.init(new AdParams().csaiAds(Collections.singletonList(
                new STRCSAIAd("vast", server.url("/vast"), server.url("/vast"), "00:00:20"))), true);
        player.prepare(provider.createAdMediaSourceFactory().createMediaSource(Uri.parse(server.url("/live.m3u8"))));
        // Ad positions exist only once the playlist has loaded and its cue has been read, so the
        // test waits for one break before asserting.
        LocalServer.waitFor(() -> player.getAdPositions().length == 1);

        // The cue's break runs from 20 s for its planned 10 s.
        assertArrayEquals(new long[] {20000, 30000, 10000}, player.getAdPositions()[0]);
        assertTrue(player.isLive());
        // Robolectric's main looper clock drives SystemClock, which the player reads to advance
        // its position while it plays, so 19 s of idling is 19 s of content.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertEquals(19, player.getContentPosition() / 1000);
        // The ad is asked for before the break; IMA gets no answer here, so the break is left at
        // its end and the error reaches the monitor.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The position is passed as the failure message, so a run that did not get past the break
        // shows where it stopped.
        assertTrue(String.valueOf(player.getContentPosition()), player.getContentPosition() >= 30000);
        LocalServer.waitFor(() -> server.received("GET /aderror?"));
        player.release();
    }

    /**
     * An SSAI player set up for media m1 of project p1 whose one source plays sourceUrl, started on
     * the source once its ad info is in: one 10 s ad at 20 s, where the playlist's date range starts.
     */
    CompositeSSAIPlayer startSsai(String sourceUrl, MonitorProxy<CompositeVideoPlayer> monitor) throws Exception {
        // Same playlist as the DVR test, so the date range with ID ad-1 sits at 20 s.
        server.bodies.put("/ssai.m3u8", livePlaylist("#EXT-X-DATERANGE:ID=\"ad-1\",START-DATE=\"2024-01-01T10:00:20Z\","
                + "PLANNED-DURATION=10,SCTE35-OUT=0xFC30\n"));
        // The ad info lists ad-1 at 20 s for 10 s, with an impression beacon at 20 s and a
        // complete beacon at 30 s, both on the local server.
        server.bodies.put("/v1/projects/p1/medias/m1/ssai/ad_info", "{\"ad_groups\":[{\"ads\":[{\"id\":\"ad-1\","
                + "\"start_time\":20,\"duration\":10,\"tracking_events\":["
                + "{\"event_name\":\"impression\",\"time\":20,\"urls\":[\"" + server.url("/beacon/impression") + "\"]},"
                + "{\"event_name\":\"complete\",\"time\":30,\"urls\":[\"" + server.url("/beacon/complete") + "\"]}]}]}]}");
        // Source id s1 matches the id passed to setup, and tracking_type server turns SSAI
        // tracking on for it.
        STRMedia media = STRMediaUtil.fromJson("{\"id\":\"m1\",\"project_id\":\"p1\",\"sources\":[{\"id\":\"s1\",\"src\":\""
                + sourceUrl + "\",\"type\":\"application/x-mpegURL\",\"ssai\":{\"tracking_type\":\"server\"}}]}");
        CompositeSSAIPlayer player = new CompositeSSAIPlayer.Builder(app, new a0(), new c(), provider, new a0(), new c())
                .setMonitorAdListener(monitor).build();
        // Tests that don't watch the monitor pass null, so the player is handed only to a real
        // monitor.
        if (monitor != null) {
            monitor.setPlayer(player);
        }
        // A one-element array lets the anonymous listener set the flag, since a captured local
        // must be effectively final.
        boolean[] setUp = {false};
        player.setListener(new CompositeSSAIPlayer.SsaiPlayerListener() {
            @Override
            public void onSetupFinish(STRMedia media) {
                setUp[0] = true;
            }

            @Override
            public void onSsaiExpired() {
            }
        });
        // No session body is put here: callers either put one first or pass a source URL that
        // already has session=abc.
        player.setup(media, "s1", new AdParams().ssaiParams(server.url("/v1")), true);
        LocalServer.waitFor(() -> setUp[0]);
        // prepare must wait for setup because the URL is read from the media's current source
        // after setup has run; the tracking test shows that the URL then carries the session
        // query.
        player.prepare(provider.createAdMediaSourceFactory().createMediaSource(Uri.parse(media.getCurrentSource().getVideoUrl())));
        // Returning only once the player is playing lets callers assert on position and ad state
        // straight away.
        LocalServer.waitFor(() -> player.isPlaying());
        return player;
    }

    @Test
    public void ssaiSessionSendsItsTrackingBeacons() throws Exception {
        // The session answer gives the query session=abc, plus tracking and base URLs on the local
        // server.
        server.bodies.put("/v1/projects/p1/medias/m1/ssai/session", "[{\"source_id\":\"s1\",\"query\":\"session=abc\","
                + "\"tracking_url\":\"" + server.url("/track") + "\",\"base_url\":\"" + server.url("/v1") + "\"}]");
        CompositeSSAIPlayer player = startSsai(server.url("/ssai.m3u8"), null);

        // The session names the ad info, and playback starts where the playlist's date range does.
        assertTrue(server.requests.toString(), server.received("POST /v1/projects/p1/medias/m1/ssai/session"));
        assertTrue(server.received("GET /ssai.m3u8?session=abc"));
        assertEquals(20, player.getContentPosition() / 1000);
        // The playlist's date-range cue asks for the ad info once more.
        LocalServer.waitFor(() -> server.requests.stream().filter(r -> r.startsWith("GET /v1/projects/p1/medias/m1/ssai/ad_info?session=abc")).count() == 2);
        // One more second moves playback from its 20 s start into ad-1, whose impression time is
        // 20 s.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LocalServer.waitFor(() -> server.received("GET /beacon/impression"));
        assertTrue(player.isPlayingAd());
        // The complete beacon is for 30 s and must not be sent early.
        assertTrue(!server.received("GET /beacon/complete"));
        // Ten more seconds take playback from about 21 s to 31 s, past the complete time of 30 s.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        LocalServer.waitFor(() -> server.received("GET /beacon/complete"));
        player.release();
    }

    @Test
    public void aSessionThatGivesNoSessionParameterIsAskedForAgain() throws Exception {
        // %s is filled with the session query; the first answers use x=1, which has no session
        // parameter.
        String session = "[{\"source_id\":\"s1\",\"query\":\"%s\",\"tracking_url\":\"" + server.url("/track")
                + "\",\"base_url\":\"" + server.url("/v1") + "\"}]";
        server.bodies.put("/v1/projects/p1/medias/m1/ssai/session", String.format(session, "x=1"));
        // Once the second answer has come back, the server names the session.
        Thread answer = new Thread(() -> {
            // Busy-waits until the server has logged three POST requests, then switches the body
            // to one that names the session.
            while (server.requests.stream().filter(r -> r.startsWith("POST")).count() < 3) {
                Thread.onSpinWait();
            }
            server.bodies.put("/v1/projects/p1/medias/m1/ssai/session", String.format(session, "session=abc"));
        });
        // A daemon thread does not keep the JVM running if the count is never reached.
        answer.setDaemon(true);
        answer.start();
        CompositeSSAIPlayer player = startSsai(server.url("/ssai.m3u8"), null);

        // The expected URL has x=1 twice ahead of the rest, so each answer without a session
        // parameter is expected to leave its query on the source URL.
        assertTrue(server.requests.toString(), server.received("GET /ssai.m3u8?x=1&x=1&"));
        player.release();
    }

    @Test
    public void theMonitorSendsResumeOnlyAfterAPause() throws Exception {
        MonitorProxy<CompositeVideoPlayer> monitor = monitor();
        CompositeSSAIPlayer player = startSsai(server.url("/ssai.m3u8?session=abc"), monitor);
        // A thread-safe list, because the listener may add events while the test thread reads
        // them.
        List<String> events = new CopyOnWriteArrayList<>();
        monitor.addEventListener((event, data) -> events.add(event));

        // Starting the monitor while playing syncs the state again; nothing was paused.
        monitor.start();
        assertTrue(events.toString(), !events.contains("resume"));
        // Passing false and then true to a(boolean) pauses and resumes the video player, which is
        // one pause followed by one resume, so exactly one resume must be reported.
        player.getVideoPlayer().a(false);
        player.getVideoPlayer().a(true);
        assertEquals(1, events.stream().filter("resume"::equals).count());
        player.release();
    }

    @Test
    public void adEventsGiveMonitoringBeacons() throws Exception {
        CompositeSSAIPlayer player = startSsai(server.url("/ssai.m3u8?session=abc"), monitor());

        // One second from the 20 s start enters ad-1, so an /adstart beacon naming adId=ad-1 is
        // expected.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LocalServer.waitFor(() -> server.received("GET /adstart?"));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /adstart?") && r.contains("adId=ad-1")));
        // Ten more seconds pass the ad's end at 30 s, which gives /adend.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        LocalServer.waitFor(() -> server.received("GET /adend?"));
        player.release();
    }

    @Test
    public void dvrCueArrivingWithALiveRefreshGivesItsBreakInTheMovedWindow() throws Exception {
        // The first playlist has no cue, so no break exists until the reload.
        server.bodies.put("/live.m3u8", livePlaylist(""));
        CompositeDVRVideoPlayer player = new CompositeDVRVideoPlayer.Builder(app, new a0(), new c(), provider, new a0(), new c())
                .build();
        player.init(new AdParams().csaiAds(Collections.singletonList(
                new STRCSAIAd("vast", server.url("/vast"), server.url("/vast"), "00:00:30"))), true);
        player.prepare(provider.createAdMediaSourceFactory().createMediaSource(Uri.parse(server.url("/live.m3u8"))));
        // Waits until the video player reports n(), meaning ready with play-when-ready set, before
        // checking that there are no breaks yet.
        LocalServer.waitFor(() -> player.getVideoPlayer().n());
        assertEquals(0, player.getAdPositions().length);

        // The reloaded playlist dropped its first segment and carries a cue 30 s into the stream.
        server.bodies.put("/live.m3u8", livePlaylist("#EXT-X-DATERANGE:ID=\"ad-2\",START-DATE=\"2024-01-01T10:00:30Z\","
                + "PLANNED-DURATION=10,SCTE35-OUT=0xFC30\n").replace("SEQUENCE:0", "SEQUENCE:1").replace("#EXTINF:10,\ns0.ts\n", "")
                + "#EXTINF:10,\ns6.ts\n");
        // The new window begins at s1, 10 s after the program date-time, so the cue at 30 s lies
        // 20 s into it.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        LocalServer.waitFor(() -> player.getAdPositions().length == 1);
        assertEquals(10, player.getContentPosition() / 1000);
        assertEquals(0, player.getCurrentPosition() / 1000);
        // 23 more seconds carry content past the break's end at 40 s (30 s plus 10 s planned),
        // which the next assertion checks.
        ShadowLooper.idleMainLooper(23, TimeUnit.SECONDS);
        assertTrue(String.valueOf(player.getContentPosition()), player.getContentPosition() >= 40000);
        player.release();
    }

    @Test
    public void postRollIsTakenWhenTheContentEnds() throws Exception {
        // A two-segment playlist that ends with #EXT-X-ENDLIST, so the content lasts 20 s and is
        // not live.
        server.bodies.put("/vod.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns0.ts\n#EXTINF:10,\ns1.ts\n#EXT-X-ENDLIST\n");
        CompositeDVRVideoPlayer player = new CompositeDVRVideoPlayer.Builder(app, new a0(), new c(), provider, new a0(), new c())
                .build();
        // postRollEnabled together with an ad whose offset is "end" makes this a post-roll.
        player.init(new AdParams().postRollEnabled(true).csaiAds(Collections.singletonList(
                new STRCSAIAd("vast", server.url("/vast"), server.url("/vast"), "end"))), true);
        player.prepare(provider.createAdMediaSourceFactory().createMediaSource(Uri.parse(server.url("/vod.m3u8"))));
        LocalServer.waitFor(() -> player.getVideoPlayer().n());
        // 19 s is still before the content's 20 s end.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        // The value is expected to move from 1 here to 2 after eight more seconds of idling.
        assertEquals(1, player.isPostRollFinished());

        // The content ends at 20 s; the post-roll's request gets no answer, and it is done with.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // f() reads the video player's playback state once the 20 s end has passed.
        assertEquals(4, player.getVideoPlayer().f());
        assertTrue(player.isContentComplete(null, null));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(2, player.isPostRollFinished());
        player.release();
    }

    @Test
    public void aMonitorListenerAddedAfterSetPlayerStaysWhenThePlayerIsSetAgain() throws Exception {
        MonitorProxy<CompositeVideoPlayer> monitor = monitor();
        CompositeDVRVideoPlayer player = new CompositeDVRVideoPlayer.Builder(app, new a0(), new c(), provider, new a0(), new c())
                .build();
        // The first setPlayer comes before the listener is added, so the listener is registered on
        // an already-set player.
        monitor.setPlayer(player);
        List<String> events = new CopyOnWriteArrayList<>();
        monitor.addEventListener((event, data) -> events.add(event));

        // Setting the same player again must neither drop nor duplicate that listener: one
        // reported pause has to give exactly one recorded event.
        monitor.setPlayer(player);
        monitor.reportEvent("pause");
        assertEquals(Collections.singletonList("pause"), events);
        player.release();
    }
}
