/*
 * Robolectric tests of the player library's offline downloads, run against LocalServer, which
 * serves only the paths given a body. The download helper points STROfflinePlaybackManager at a
 * new temporary folder and asset id, starts the downloader, and polls its progress until it
 * reaches 100. The tests then read the saved files. The HLS and DASH test builds DASH stream keys
 * through STRDownloadHelper's prepare and track selection before it downloads. Other tests cover
 * DashSkipOption on a failing last segment, a repeating SegmentTimeline entry, and the track
 * selector's answer when the manifest fails to load.
 */
package jp.melrovio.streaksplayer.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.melrovio.streaksplayer.LocalServer;
import jp.melrovio.streaksplayer.model.DashSkipOption;
import jp.melrovio.streaksplayer.player.PlaybackParams;
import jp.melrovio.streaksplayer.player.PlayerDataSourceProvider;

/** HLS and DASH assets from a local server downloaded to files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest {
    @Rule
    public final LocalServer server = new LocalServer();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The presentation lasts 8 s with 4 s video segments, so each video representation has an init
     * file plus 8 / 4 = 2 media files, 001.m4s and 002.m4s. Audio lists its init file and two
     * segments explicitly.
     */
    static final String MPD = "<?xml version=\"1.0\"?>\n"
            + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT8S\" minBufferTime=\"PT2S\">"
            + "<Period id=\"0\">"
            + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\">"
            + "<SegmentTemplate initialization=\"$RepresentationID$/init.mp4\" media=\"$RepresentationID$/$Number%03d$.m4s\" duration=\"4\"/>"
            + "<Representation id=\"v1\" bandwidth=\"500000\" width=\"640\" height=\"360\" codecs=\"avc1.4d401e\"/>"
            + "<Representation id=\"v2\" bandwidth=\"1500000\" width=\"1280\" height=\"720\" codecs=\"avc1.4d401f\"/>"
            + "</AdaptationSet>"
            + "<AdaptationSet contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"ja\">"
            + "<Representation id=\"a1\" bandwidth=\"64000\" codecs=\"mp4a.40.2\"><SegmentList>"
            + "<Initialization sourceURL=\"a1/init.mp4\"/><SegmentURL media=\"a1/1.m4s\"/><SegmentURL media=\"a1/2.m4s\"/>"
            + "</SegmentList></Representation>"
            + "</AdaptationSet></Period></MPD>";

    /** Downloads into a new folder for the asset and returns the folder once every file is in. */
    private File download(String assetId, com.google.android.exoplayer2.offline.b downloader) throws Exception {
        // newFolder throws if the name is already taken, so each asset id is used once per test.
        File path = folder.newFolder(assetId);
        STROfflinePlaybackManager.getInstance().setPath(path.getPath());
        // The files are found in this folder afterwards, so the path and asset id are set before
        // the download starts.
        STROfflinePlaybackManager.getInstance().setDownloadAssetId(assetId);
        // The one-element array lets the lambdas write the value. On an error it becomes -1, so it
        // never reaches 100, and waitFor fails after 30 s.
        float[] percent = {0};
        downloader.setDownloadErrorListener(e -> percent[0] = -1);
        downloader.download((length, bytes, percentDownloaded) -> percent[0] = percentDownloaded);
        // Only an exact 100 ends the wait.
        LocalServer.waitFor(() -> percent[0] == 100f);
        return path;
    }

    private static String read(File folder, String name) {
        // IOException is wrapped as unchecked so that read can be called inside BooleanSupplier
        // lambdas passed to waitFor.
        try {
            return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void hlsAndDashAssetsDownloadToFiles() throws Exception {
        // The master playlist has two variants, a low one at 800000 and a high one at 2000000
        // bandwidth.
        server.bodies.put("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nhigh/index.m3u8\n");
        // The key URI "../key.bin" resolves from /hls/low/ to /hls/key.bin, which has a body
        // below.
        server.bodies.put("/hls/low/index.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXT-X-KEY:METHOD=AES-128,URI=\"../key.bin\"\n"
                + "#EXTINF:4,\ns0.ts\n#EXTINF:4,\ns1.ts\n#EXT-X-ENDLIST\n");
        server.bodies.put("/hls/low/s0.ts", "segment 0");
        server.bodies.put("/hls/low/s1.ts", "segment 1");
        server.bodies.put("/hls/key.bin", "0123456789abcdef");

        // Without stream keys the lowest bitrate variant is chosen.
        File hls = download("asset-hls", new STRHlsDownloader(app, "ua", Uri.parse(server.url("/hls/master.m3u8")), null,
                new STRHlsSegmentDownloader.TrackSelectParamsBuilder(null).build()));
        // Saved names flatten the server path: /hls/low/s1.ts is stored as hls_low_s1.ts.
        assertEquals("segment 1", read(hls, "hls_low_s1.ts"));
        // The saved playlist points at the local copies, with the key as hls_key.bin and the first
        // segment as hls_low_s0.ts.
        assertTrue(read(hls, "hls_low_index.m3u8").contains("URI=\"hls_key.bin\"\n#EXTINF:4,\nhls_low_s0.ts"));
        // Rather than assume the top-level index.m3u8 is done when progress hits 100, the test
        // polls until the file exists and no longer names the high variant.
        LocalServer.waitFor(() -> new File(hls, "index.m3u8").exists() && !read(hls, "index.m3u8").contains("high"));
        assertTrue(read(hls, "index.m3u8").contains("hls_low_index.m3u8"));
        // The high variant was never even requested.
        assertFalse(server.received("GET /hls/high"));
        // The key is kept in the "str_key_data" preferences under "<assetId>/key", Base64 without
        // line breaks.
        assertEquals(Base64.encodeToString("0123456789abcdef".getBytes(), Base64.NO_WRAP),
                app.getSharedPreferences("str_key_data", Context.MODE_PRIVATE).getString("asset-hls/key", null));

        // DASH: the helper lists the tracks, and the first video and audio ones are downloaded.
        server.bodies.put("/dash/stream.mpd", MPD);
        for (String file : new String[] {"v1/init.mp4", "v1/001.m4s", "v1/002.m4s", "a1/init.mp4", "a1/1.m4s", "a1/2.m4s"}) {
            // Each body is its own relative path, so a file's content shows which URL it came
            // from.
            server.bodies.put("/dash/" + file, file);
        }
        PlayerDataSourceProvider provider = new PlayerDataSourceProvider("ua", app, PlaybackParams::new);
        STRDownloadHelper helper = STRDownloadHelper.forDash(app, Uri.parse(server.url("/dash/stream.mpd")),
                provider.buildHttpDataSourceFactory(), null);
        boolean[] prepared = {false};
        // prepare is asynchronous and only sets a flag. A prepare error leaves the flag false, and
        // then waitFor times out.
        helper.prepare(new STRDownloadHelper.Callback() {
            @Override
            public void onPrepared(STRDownloadHelper helper) {
                prepared[0] = true;
            }

            @Override
            public void onPrepareError(STRDownloadHelper helper, IOException e) {
            }
        });
        LocalServer.waitFor(() -> prepared[0]);
        // Renderer 0 lists the video representations in manifest order, so its second entry is v2
        // at 720 lines.
        assertEquals(720, helper.getMappedTrackInfo(0).rendererTracks.get(0).get(1).height);
        assertEquals("ja", helper.getMappedTrackInfo(0).rendererTracks.get(1).get(0).language);
        helper.addTrackSelectionForSingleRenderer(0, 0, null, Collections.emptyList());
        // The two calls differ only in the second argument, 0 then 1, one for each renderer shown
        // above. The download below fetches v1 and a1 but not v2.
        helper.addTrackSelectionForSingleRenderer(0, 1, null, Collections.emptyList());
        List<com.google.android.exoplayer2.offline.f> keys = helper.getSelectedTrackKeys();

        File dash = download("asset-dash", new STRDashDownloader(app, "ua", Uri.parse(server.url("/dash/stream.mpd")), keys, null));
        assertEquals("v1/002.m4s", read(dash, "dash_v1_002.m4s"));
        assertEquals("a1/2.m4s", read(dash, "dash_a1_2.m4s"));
        // The count is 6: the init file and two segments for v1, plus the same three for a1.
        assertEquals(6, dash.list().length);
        assertFalse(server.received("GET /dash/v2"));
    }

    @Test
    public void aFailedLastDashSegmentIsSkippedOnlyWhenTheOptionNamesItsStatus() throws Exception {
        server.bodies.put("/dash/stream.mpd", MPD);
        server.bodies.put("/dash/a1/init.mp4", "init");
        // a1/2.m4s has no body, so the last audio segment gets a 500.
        server.bodies.put("/dash/a1/1.m4s", "1");
        List<com.google.android.exoplayer2.offline.f> audio = Collections.singletonList(new com.google.android.exoplayer2.offline.f(0, 1, 0));
        DashSkipOption skip500 = new DashSkipOption();
        skip500.isSkipWhenLastFail = true;
        // Skipping applies only when the last segment fails and its status is in skipErrorCode,
        // here 500.
        skip500.skipErrorCode = new int[] {500};

        File skipped = download("skipped", new STRDashDownloader(app, "ua", Uri.parse(server.url("/dash/stream.mpd")), audio, skip500));
        // The 500 is in the list, so only the init file and 1.m4s are saved, and progress still
        // reaches 100.
        assertEquals(2, skipped.list().length);

        // A default DashSkipOption does not skip the failing segment.
        STRDashDownloader strict = new STRDashDownloader(app, "ua", Uri.parse(server.url("/dash/stream.mpd")), audio, new DashSkipOption());
        List<Exception> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        strict.setDownloadErrorListener(errors::add);
        // No progress listener is given; the test waits on the error listener instead.
        strict.download(null);
        LocalServer.waitFor(() -> !errors.isEmpty());
        // The message is passed as the assertion message, so a failure shows it.
        assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().contains("/dash/a1/2.m4s"));
    }

    @Test
    public void aDashTimelineEntryRepeatedToThePeriodEndGivesEverySegment() throws Exception {
        // The template's fixed duration is replaced by one timeline entry whose r="-1" repeats it
        // to the period's end. That gives 8 / 4 = 2 segments, numbered 001 and 002.
        server.bodies.put("/dash/stream.mpd", MPD.replace(" duration=\"4\"/>",
                "><SegmentTimeline><S t=\"0\" d=\"4\" r=\"-1\"/></SegmentTimeline></SegmentTemplate>"));
        for (String file : new String[] {"v1/init.mp4", "v1/001.m4s", "v1/002.m4s"}) {
            server.bodies.put("/dash/" + file, file);
        }
        List<com.google.android.exoplayer2.offline.f> video = Collections.singletonList(new com.google.android.exoplayer2.offline.f(0, 0, 0));

        File dash = download("timeline", new STRDashDownloader(app, "ua", Uri.parse(server.url("/dash/stream.mpd")), video, null));
        // The second file can only exist if the repeat was expanded to the end of the period.
        assertEquals("v1/002.m4s", read(dash, "dash_v1_002.m4s"));
    }

    @Test
    public void theTrackSelectorAnswersWhenTheManifestCannotBeLoaded() throws Exception {
        STRDownloadTrackSelector selector = new STRDownloadTrackSelector(app,
                new PlayerDataSourceProvider("ua", app, PlaybackParams::new).buildHttpDataSourceFactory());
        List<List<STRStreamKey>> answers = new CopyOnWriteArrayList<>();
        selector.setCallback(new STRDownloadTrackSelector.TrackSelectorCallback() {
            @Override
            public void onTrackSelected(List<STRStreamKey> keys) {
                answers.add(keys);
            }

            @Override
            public void allSelectionCleared() {
            }
        });
        // This manifest path has no body, so loading it gets a 500.
        selector.toggleDownload(null, "missing", Uri.parse(server.url("/dash/missing.mpd")), null);
        LocalServer.waitFor(() -> !answers.isEmpty());
        // The callback still fires, with an empty key list.
        assertTrue(answers.get(0).isEmpty());
    }
}
