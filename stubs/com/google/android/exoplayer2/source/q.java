// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.b0;
import com.google.android.exoplayer2.drm.d;
import com.google.android.exoplayer2.source.hls.g;
import com.google.android.exoplayer2.source.hls.playlist.e;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.f;
import com.google.android.exoplayer2.upstream.h;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.lindstrom.m3u8.model.MasterPlaylist;
import io.lindstrom.m3u8.model.MediaPlaylist;
import io.lindstrom.m3u8.model.MediaSegment;
import io.lindstrom.m3u8.parser.MasterPlaylistParser;
import io.lindstrom.m3u8.parser.MediaPlaylistParser;
import io.lindstrom.m3u8.parser.ParsingMode;
import jp.melrovio.streaksplayer.model.DateRangeParams;
import okio.BufferedSource;
import okio.Okio;

/**
 * A media source of one content type. HLS loads its media playlist (a master playlist's first
 * variant) through the data source, and reloads it every target duration while it is live: the
 * window is the playlist, with its segments, date ranges and duration. Other types load nothing,
 * so their timeline is one window and one period whose duration is not known.
 */
public class q implements m {
    public final Uri uri;
    public final int contentType;
    public final f.a dataSourceFactory;
    public final d<?> drmSessionManager;
    private Handler handler;
    private volatile boolean released;
    /** Start of the loaded live playlist in the period, and its first media sequence number and segment durations. */
    private long startTimeUs;
    private long mediaSequence = -1;
    private final List<Long> segmentDurationsUs = new ArrayList<>();

    q(Uri uri, int contentType, f.a dataSourceFactory, d<?> drmSessionManager) {
        this.uri = uri;
        this.contentType = contentType;
        this.dataSourceFactory = dataSourceFactory;
        this.drmSessionManager = drmSessionManager;
    }

    @Override
    public void prepare(m.b listener) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        if (contentType != 2) {
            handler.post(() -> {
                if (!released) {
                    listener.onTimeline(new b0(new b0.c[] {new b0.c()}, new b0.b[] {new b0.b()}));
                }
            });
            return;
        }
        load(listener);
    }

    private void load(m.b listener) {
        new Thread(() -> {
            try {
                MediaPlaylist[] playlist = new MediaPlaylist[1];
                b0 timeline = loadHls(playlist);
                handler.post(() -> {
                    if (released) {
                        return;
                    }
                    listener.onTimeline(timeline);
                    if (playlist[0].ongoing()) {
                        handler.postDelayed(() -> load(listener), playlist[0].targetDuration() * 1000L);
                    }
                });
            } catch (IOException | RuntimeException error) {
                handler.post(() -> {
                    if (!released) {
                        listener.onError(error instanceof IOException ? (IOException) error : new IOException(error));
                    }
                });
            }
        }).start();
    }

    /** Loads the media playlist into out[0] and returns its window. */
    private b0 loadHls(MediaPlaylist[] out) throws IOException {
        String url = uri.toString();
        String text = read(url);
        if (text.contains("#EXT-X-STREAM-INF")) {
            MasterPlaylist master = new MasterPlaylistParser(ParsingMode.LENIENT).readPlaylist(text);
            url = URI.create(url).resolve(master.variants().get(0).uri()).toString();
            text = read(url);
        }
        MediaPlaylist playlist = new MediaPlaylistParser(ParsingMode.LENIENT).readPlaylist(text);
        out[0] = playlist;
        List<String> tags = new ArrayList<>();
        Map<String, DateRangeParams> dateRanges = new HashMap<>();
        for (String line : text.split("\r?\n")) {
            if (line.startsWith("#")) {
                tags.add(line);
            }
            if (line.startsWith("#EXT-X-DATERANGE")) {
                DateRangeParams dateRange = new DateRangeParams(line);
                dateRanges.put(dateRange.id, dateRange);
            }
        }
        // A live playlist that dropped segments starts later in the period by their duration.
        long dropped = mediaSequence < 0 ? 0 : playlist.mediaSequence() - mediaSequence;
        for (int i = 0; i < dropped && i < segmentDurationsUs.size(); i++) {
            startTimeUs += segmentDurationsUs.get(i);
        }
        mediaSequence = playlist.mediaSequence();
        segmentDurationsUs.clear();
        List<e.a> segments = new ArrayList<>();
        long durationUs = 0;
        long windowStartMs = C.TIME_UNSET;
        for (MediaSegment segment : playlist.mediaSegments()) {
            if (segments.isEmpty() && segment.programDateTime().isPresent()) {
                windowStartMs = segment.programDateTime().get().toInstant().toEpochMilli();
            }
            segments.add(new e.a(URI.create(url).resolve(segment.uri()).toString(), durationUs,
                    segment.dateRange().map(range -> dateRanges.get(range.id())).orElse(null)));
            long segmentDurationUs = (long) (segment.duration() * 1_000_000);
            segmentDurationsUs.add(segmentDurationUs);
            durationUs += segmentDurationUs;
        }
        b0.c window = new b0.c();
        window.d = new g(null, new e(tags, !playlist.ongoing(), segments));
        window.f = windowStartMs;
        window.h = playlist.ongoing();
        window.m = durationUs;
        b0.b period = new b0.b();
        period.d = playlist.ongoing() ? C.TIME_UNSET : durationUs;
        period.positionInWindowUs = -startTimeUs;
        return new b0(new b0.c[] {window}, new b0.b[] {period});
    }

    private String read(String url) throws IOException {
        h dataSpec = new h(Uri.parse(url), 0, -1, null, 0);
        try (BufferedSource in = Okio.buffer(Okio.source(new DataSourceInputStream(dataSourceFactory.a(), dataSpec)))) {
            return in.readUtf8();
        }
    }

    @Override
    public void release() {
        released = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** Creates progressive media sources; the other content types' factories extend it. */
    public static class a implements o {
        private final f.a dataSourceFactory;
        private final int contentType;
        private d<?> drmSessionManager = d.a();

        public a(f.a dataSourceFactory) {
            this(dataSourceFactory, 3);
        }

        protected a(f.a dataSourceFactory, int contentType) {
            this.dataSourceFactory = dataSourceFactory;
            this.contentType = contentType;
        }

        @Override
        public int[] getSupportedTypes() {
            return new int[] {contentType};
        }

        @Override
        public a setDrmSessionManager(d<?> drmSessionManager) {
            this.drmSessionManager = drmSessionManager != null ? drmSessionManager : d.a();
            return this;
        }

        @Override
        public q createMediaSource(Uri uri) {
            return new q(uri, contentType, dataSourceFactory, drmSessionManager);
        }
    }
}
