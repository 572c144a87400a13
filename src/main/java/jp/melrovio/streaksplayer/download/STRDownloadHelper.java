/*
 * Reads a DASH, SmoothStreaming or HLS manifest on a background thread, rejects live content, and
 * turns its tracks into per-renderer format lists that callers pick from by index. The factory
 * methods fix the content type (0 DASH, 1 SmoothStreaming, 2 HLS, 3 progressive). prepare must
 * have reached onPrepared before track info is read or a renderer's first track is chosen.
 * Selections build up in selectedKeys until they are cleared, and release only stops later
 * callbacks; it does not stop a load already running.
 */
package jp.melrovio.streaksplayer.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.StreaksFormat;
import com.google.android.exoplayer2.offline.f;
import com.google.android.exoplayer2.source.hls.playlist.d;
import com.google.android.exoplayer2.trackselection.c;
import com.google.android.exoplayer2.trackselection.e;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.h;
import com.google.android.exoplayer2.y;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.lindstrom.mpd.MPDParser;
import okio.BufferedSource;
import okio.Okio;

/**
 * Loads a stream's manifest and lists its tracks per renderer (0 video, 1 audio, 2 text) so that
 * tracks can be chosen for download.
 * Tracks are listed for HLS and DASH; SmoothStreaming gives one period with nothing to choose,
 * which downloads every stream, and progressive content has no period. Live streams cannot be
 * downloaded.
 */
public class STRDownloadHelper {

    /**
     * Both methods run on the helper's handler looper, and neither runs once release has been
     * called before the posted callback executes.
     */
    public interface Callback {
        void onPrepared(STRDownloadHelper helper);

        void onPrepareError(STRDownloadHelper helper, IOException e);
    }

    /**
     * Thrown from mapTracks and handed to onPrepareError when the manifest's text marks the stream
     * as live.
     */
    public static class LiveContentUnsupportedException extends IOException {
    }

    private final Uri uri;
    private final int contentType;
    /**
     * Null only for progressive content, which makes prepare skip loading entirely.
     */
    private final com.google.android.exoplayer2.upstream.f.a dataSourceFactory;
    /**
     * Uses the looper of the constructing thread, or the main looper when that thread has none, so
     * callbacks return there.
     */
    private final Handler handler;
    private final List<f> selectedKeys = new ArrayList<>();
    /**
     * Volatile because release may be called from another thread; it is read on the handler just
     * before each callback.
     */
    private volatile boolean released;
    /**
     * Written only on the handler after a successful load; it stays null for progressive content
     * and after errors.
     */
    private e.a mappedTrackInfo;

    private STRDownloadHelper(Uri uri, int contentType, com.google.android.exoplayer2.upstream.f.a dataSourceFactory) {
        this.uri = uri;
        this.contentType = contentType;
        this.dataSourceFactory = dataSourceFactory;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * Only uri and dataSourceFactory are kept; type 0 selects the DASH path in mapTracks, and
     * forSmoothStreaming and forHls pass 1 and 2.
     */
    public static STRDownloadHelper forDash(Context context, Uri uri,
                                            com.google.android.exoplayer2.upstream.f.a dataSourceFactory, y renderersFactory) {
        return new STRDownloadHelper(uri, 0, dataSourceFactory);
    }

    public static STRDownloadHelper forSmoothStreaming(Context context, Uri uri,
                                                       com.google.android.exoplayer2.upstream.f.a dataSourceFactory, y renderersFactory) {
        return new STRDownloadHelper(uri, 1, dataSourceFactory);
    }

    public static STRDownloadHelper forHls(Context context, Uri uri,
                                           com.google.android.exoplayer2.upstream.f.a dataSourceFactory, y renderersFactory) {
        return new STRDownloadHelper(uri, 2, dataSourceFactory);
    }

    public static STRDownloadHelper forProgressive(Context context, Uri uri) {
        // Has no factory, so prepare reports success at once with no track info, and
        // getPeriodCount stays 0.
        return new STRDownloadHelper(uri, 3, null);
    }

    public static c.d getDefaultTrackSelectorParameters(Context context) {
        return new c.d();
    }

    /** Loads the manifest on another thread; the callback runs on this thread's looper. */
    public void prepare(Callback callback) {
        // Still posted rather than called directly, so onPrepared never runs inside prepare
        // itself.
        if (dataSourceFactory == null) {
            handler.post(() -> callback.onPrepared(this));
            return;
        }
        // Reading and parsing happen off the caller's thread; only an IOException is turned into
        // onPrepareError.
        new Thread(() -> {
            try {
                e.a info = mapTracks(read(dataSourceFactory.a(), uri));
                handler.post(() -> {
                    // Checked on the handler so that a release made before this post runs drops
                    // the result without storing it.
                    if (!released) {
                        mappedTrackInfo = info;
                        callback.onPrepared(this);
                    }
                });
            } catch (IOException error) {
                handler.post(() -> {
                    if (!released) {
                        callback.onPrepareError(this, error);
                    }
                });
            }
        }).start();
    }

    /** The whole text at uri, read through dataSource. */
    static String read(com.google.android.exoplayer2.upstream.f dataSource, Uri uri) throws IOException {
        h dataSpec = new h(uri, 0, -1, null, 0);
        // try-with-resources closes the stream over dataSource even when reading fails; the whole
        // body is decoded as UTF-8 into memory.
        try (BufferedSource in = Okio.buffer(Okio.source(new DataSourceInputStream(dataSource, dataSpec)))) {
            return in.readUtf8();
        }
    }

    private e.a mapTracks(String manifest) throws IOException {
        // Plain text checks with no parsing. DASH is live when type="dynamic" appears,
        // SmoothStreaming when IsLive="TRUE" appears, and HLS when the text has neither
        // #EXT-X-STREAM-INF nor #EXT-X-ENDLIST, as in a media playlist that is still open.
        boolean live = contentType == 0 ? manifest.contains("type=\"dynamic\"")
                : contentType == 1 ? manifest.contains("IsLive=\"TRUE\"")
                : !manifest.contains("#EXT-X-STREAM-INF") && !manifest.contains("#EXT-X-ENDLIST");
        if (live) {
            throw new LiveContentUnsupportedException();
        }
        if (contentType == 0) {
            List<List<StreaksFormat>> formats = new ArrayList<>();
            // Only the MPD's first period is mapped. Each renderer's Track list becomes its format
            // list in the same order, so a track's position is its index.
            for (List<STRDashDownloader.Track> tracks : STRDashDownloader.tracksByRenderer(new MPDParser().parse(manifest).getPeriods().get(0))) {
                List<StreaksFormat> rendererFormats = new ArrayList<>();
                for (STRDashDownloader.Track track : tracks) {
                    rendererFormats.add(track.format());
                }
                formats.add(rendererFormats);
            }
            return new e.a(formats);
        }
        // SmoothStreaming gets no renderer lists, so there is nothing to select.
        if (contentType != 2) {
            return new e.a(Collections.emptyList());
        }
        // Renderer 0 is filled from playlist.f, 1 from playlist.h and 2 from playlist.i, each in
        // playlist order, so index n in a renderer is entry n of that list.
        d playlist = STRHlsDownloadUtil.parseMasterPlaylist(uri.toString(), manifest);
        List<StreaksFormat> video = new ArrayList<>();
        for (d.b variant : playlist.f) {
            video.add(variant.b);
        }
        List<StreaksFormat> audio = new ArrayList<>();
        for (d.a rendition : playlist.h) {
            audio.add(rendition.b);
        }
        List<StreaksFormat> text = new ArrayList<>();
        for (d.a rendition : playlist.i) {
            text.add(rendition.b);
        }
        return new e.a(Arrays.asList(video, audio, text));
    }

    public void release() {
        released = true;
    }

    public int getPeriodCount() {
        // Returns 0 until prepare has stored track info, and 1 afterwards.
        return mappedTrackInfo == null ? 0 : 1;
    }

    /**
     * periodIndex is not consulted; the one stored result is returned, which is null before
     * preparation.
     */
    public e.a getMappedTrackInfo(int periodIndex) {
        return mappedTrackInfo;
    }

    public void clearTrackSelections(int periodIndex) {
        // Drops every selection, whatever periodIndex is.
        selectedKeys.clear();
    }

    /** Selects the overrides' tracks of one renderer, or without overrides its first track. */
    public void addTrackSelectionForSingleRenderer(int periodIndex, int rendererIndex, c.d parameters,
                                                   List<c.SelectionOverride> overrides) {
        // With no overrides, track 0 is chosen unless the renderer has no tracks. This reads
        // mappedTrackInfo directly, so prepared track info is required.
        if (overrides.isEmpty()) {
            if (!mappedTrackInfo.rendererTracks.get(rendererIndex).isEmpty()) {
                selectedKeys.add(new f(periodIndex, rendererIndex, 0));
            }
            return;
        }
        // Each override's track indices are added in order and repeats are not filtered, so an
        // index given twice is added twice.
        for (c.SelectionOverride override : overrides) {
            for (int track : override.tracks) {
                selectedKeys.add(new f(periodIndex, rendererIndex, track));
            }
        }
    }

    public List<f> getSelectedTrackKeys() {
        // Returns a copy, so changes made by the caller do not touch the selection.
        return new ArrayList<>(selectedKeys);
    }
}
