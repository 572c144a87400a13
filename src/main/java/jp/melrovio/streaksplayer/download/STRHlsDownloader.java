/*
 * Supplies STRHlsSegmentDownloader with the parsed master playlist and a flat segment list.
 * getManifest reads and parses the master through the given data source. getSegments reads every
 * media playlist the master names and emits, for each, a PLAYLIST entry followed by key,
 * initialization and media entries. An IOException in either step surfaces as
 * StreaksParserException.
 */
package jp.melrovio.streaksplayer.download;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.StreaksParserException;
import com.google.android.exoplayer2.offline.f;
import com.google.android.exoplayer2.source.hls.playlist.d;
import com.google.android.exoplayer2.upstream.h;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.lindstrom.m3u8.model.MediaSegment;
import io.lindstrom.m3u8.model.SegmentKey;
import io.lindstrom.m3u8.parser.MediaPlaylistParser;
import io.lindstrom.m3u8.parser.ParsingMode;

/**
 * Downloads an HLS stream from its master playlist: the chosen variant's and renditions' media
 * playlists, their segments and initialization sections, and the AES key.
 */
public class STRHlsDownloader extends STRHlsSegmentDownloader<d> {

    public STRHlsDownloader(Context context, String userAgent, Uri manifestUri, List<f> streamKeys,
                            TrackSelectParams trackSelectParams) {
        super(context, userAgent, manifestUri, streamKeys, trackSelectParams);
    }

    @Override
    protected d getManifest(com.google.android.exoplayer2.upstream.f dataSource, h dataSpec) throws StreaksParserException {
        try {
            return STRHlsDownloadUtil.parseMasterPlaylist(dataSpec.a_4.toString(), STRDownloadHelper.read(dataSource, dataSpec.a_4));
        } catch (IOException e) {
            // Wrapped so that any read or parse failure leaves through the override's declared
            // exception type.
            throw new StreaksParserException(e);
        }
    }

    @Override
    protected List<Segment> getSegments(com.google.android.exoplayer2.upstream.f dataSource, d manifest, boolean allowIncompleteList)
            throws StreaksParserException {
        // Playlists come from every entry of manifest.f, then from the entries of manifest.h and
        // manifest.i that have a URI; a rendition without a URI has nothing to fetch.
        List<Uri> playlists = new ArrayList<>();
        for (d.b variant : manifest.f) {
            playlists.add(variant.a);
        }
        List<d.a> renditions = new ArrayList<>(manifest.h);
        renditions.addAll(manifest.i);
        for (d.a rendition : renditions) {
            if (rendition.a != null) {
                playlists.add(rendition.a);
            }
        }
        List<Segment> segments = new ArrayList<>();
        // Shared across all playlists, so a key URL used by several playlists is listed once, at
        // the start time where it first appears.
        Set<String> keys = new HashSet<>();
        try {
            for (Uri playlistUri : playlists) {
                // Playlist entries are timed 0, and each playlist's media times are counted from 0
                // again.
                segments.add(segment(Segment.PLAYLIST, 0, playlistUri.toString()));
                URI base = URI.create(playlistUri.toString());
                long startTimeUs = 0;
                for (MediaSegment media : new MediaPlaylistParser(ParsingMode.LENIENT)
                        .readPlaylist(STRDownloadHelper.read(dataSource, playlistUri)).mediaSegments()) {
                    // Key URIs resolve against the media playlist's URL, not the master's.
                    String key = media.segmentKey().flatMap(SegmentKey::uri).map(uri -> base.resolve(uri).toString()).orElse(null);
                    if (key != null && keys.add(key)) {
                        segments.add(segment(Segment.KEY, startTimeUs, key));
                    }
                    // The initialization section is added before every segment that carries one
                    // and is not deduplicated.
                    if (media.segmentMap().isPresent()) {
                        segments.add(segment(Segment.MEDIA, startTimeUs, base.resolve(media.segmentMap().get().uri()).toString()));
                    }
                    segments.add(segment(Segment.MEDIA, startTimeUs, base.resolve(media.uri()).toString()));
                    // Converts seconds to microseconds with truncation: durations 6.0, 6.0 and 4.5
                    // give starts of 0, 6000000 and 12000000.
                    startTimeUs += (long) (media.duration() * 1_000_000);
                }
            }
        } catch (IOException e) {
            // One failing playlist aborts the whole list.
            throw new StreaksParserException(e);
        }
        return segments;
    }

    private static Segment segment(int type, long startTimeUs, String url) {
        Segment segment = new Segment(startTimeUs, getCompressibleDataSpec(Uri.parse(url)));
        segment.type = type;
        return segment;
    }
}
