/*
 * Turns a master playlist's text into variant and rendition entries with absolute URIs, and
 * rewrites downloaded master and media playlists in place so that their references name local
 * files. modifyManifest2Local runs on the master first and returns its #EXT-X-DEFINE variables.
 * modifyPlayList2Local then substitutes those variables into each media playlist before localizing
 * its lines. Relative references are always resolved against the URL of the playlist being
 * rewritten.
 */
package jp.melrovio.streaksplayer.download;

import android.net.Uri;

import com.google.android.exoplayer2.StreaksFormat;
import com.google.android.exoplayer2.offline.f;
import com.google.android.exoplayer2.source.hls.playlist.d;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.lindstrom.m3u8.model.AlternativeRendition;
import io.lindstrom.m3u8.model.Channels;
import io.lindstrom.m3u8.model.MasterPlaylist;
import io.lindstrom.m3u8.model.MediaType;
import io.lindstrom.m3u8.model.Resolution;
import io.lindstrom.m3u8.model.Variant;
import io.lindstrom.m3u8.parser.MasterPlaylistParser;
import io.lindstrom.m3u8.parser.ParsingMode;
import jp.melrovio.streaksplayer.model.DateRangeParams;
import jp.melrovio.streaksplayer.util.STRUtil;

import okhttp3.HttpUrl;

/**
 * Reads HLS master playlists (with the served m3u8 parser) and rewrites downloaded playlists so that they point at the local
 * files. A downloaded file is named by its URL's encoded path segments joined with STRUtil.join.
 */
public final class STRHlsDownloadUtil {
    /**
     * Captures the quoted value of the first URI attribute on a line; localizeUriAttribute
     * replaces only that capture.
     */
    private static final Pattern URI_ATTRIBUTE = Pattern.compile("URI=\"([^\"]*)\"");

    private STRHlsDownloadUtil() {
    }

    /** The variants, audio and subtitle renditions of a master playlist, URIs made absolute. */
    public static d parseMasterPlaylist(String url, String text) throws IOException {
        // Relative URIs resolve against the master URL: a master at /a/master.m3u8 with variant
        // v1/index.m3u8 gives /a/v1/index.m3u8.
        URI base = URI.create(url);
        MasterPlaylist master = new MasterPlaylistParser(ParsingMode.LENIENT).readPlaylist(text);
        List<d.b> variants = new ArrayList<>();
        for (Variant variant : master.variants()) {
            // Codecs are joined with commas, so avc1.64001f and mp4a.40.2 become
            // "avc1.64001f,mp4a.40.2", or null when none are listed. Bandwidth is narrowed to int,
            // and a missing resolution gives -1 for both width and height.
            StreaksFormat format = new StreaksFormat(variant.codecs().isEmpty() ? null : String.join(",", variant.codecs()),
                    (int) variant.bandwidth(), variant.resolution().map(Resolution::width).orElse(-1),
                    variant.resolution().map(Resolution::height).orElse(-1), -1, null, 0);
            variants.add(new d.b(Uri.parse(base.resolve(variant.uri()).toString()), format, variant.video().orElse(null),
                    variant.audio().orElse(null), variant.subtitles().orElse(null), variant.closedCaptions().orElse(null)));
        }
        List<d.a> audios = new ArrayList<>();
        List<d.a> subtitles = new ArrayList<>();
        for (AlternativeRendition media : master.alternativeRenditions()) {
            // Bit 1 marks a default rendition and bit 2 a forced one, so DEFAULT plus FORCED gives
            // 3.
            int flags = (media.defaultRendition().orElse(false) ? 1 : 0) | (media.forced().orElse(false) ? 2 : 0);
            StreaksFormat format = new StreaksFormat(null, -1, -1, -1, media.channels().map(Channels::count).orElse(-1),
                    media.language().orElse(null), flags);
            // A rendition without a URI keeps a null one, and STRHlsDownloader skips such
            // renditions.
            d.a rendition = new d.a(media.uri().map(uri -> Uri.parse(base.resolve(uri).toString())).orElse(null), format, media.groupId());
            // Only AUDIO and SUBTITLES renditions are kept; other types such as CLOSED-CAPTIONS
            // are dropped here.
            if (media.type() == MediaType.AUDIO) {
                audios.add(rendition);
            } else if (media.type() == MediaType.SUBTITLES) {
                subtitles.add(rendition);
            }
        }
        return new d(variants, audios, subtitles, null);
    }

    /**
     * Rewrites the downloaded master playlist to the one variant and the chosen renditions (all of
     * them without stream keys), each pointing at its local file. Returns the playlist's
     * #EXT-X-DEFINE variables.
     */
    public static Map<String, String> modifyManifest2Local(String manifestUrl, File manifest, List<f> streamKeys,
                                                           d.b firstVariant) throws IOException {
        HttpUrl base = HttpUrl.get(manifestUrl);
        Map<String, String> definitions = new HashMap<>();
        List<String> lines = new ArrayList<>();
        // Counters that number AUDIO lines (slot 1) and SUBTITLES lines (slot 2) from 0 in file
        // order; slot 0 is never used.
        int[] renditionCounts = new int[3];
        String streamInf = null;
        // The file is read whole and overwritten only at the end, so a failure before the write
        // leaves it unchanged.
        for (String line : Files.readAllLines(manifest.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#EXT-X-DEFINE:")) {
                Map<String, String> define = DateRangeParams.parseAttributes(line);
                // A later definition with the same NAME replaces an earlier one in the map, and
                // the DEFINE line itself is kept.
                definitions.put(define.get("NAME"), define.get("VALUE"));
                lines.add(line);
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                String type = DateRangeParams.parseAttributes(line).get("TYPE");
                int group = "AUDIO".equals(type) ? 1 : "SUBTITLES".equals(type) ? 2 : 0;
                // The counter is bumped for every AUDIO or SUBTITLES line, selected or not. With a
                // key whose b is 1 and c is 1, the second AUDIO line is kept and the first is
                // dropped. Unselected renditions, and types other than closed captions, are left
                // out.
                if (group != 0 && isSelected(streamKeys, group, renditionCounts[group]++)) {
                    lines.add(localizeUriAttribute(base, line));
                } else if ("CLOSED-CAPTIONS".equals(type)) {
                    // Closed-caption lines are kept exactly as written.
                    lines.add(line);
                }
            } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
                // Held until its URI line decides whether both lines are written.
                streamInf = line;
            } else if (streamInf != null && !line.isEmpty() && !line.startsWith("#")) {
                HttpUrl url = base.resolve(line);
                // Only the variant whose resolved URL equals firstVariant.a is kept, with its URI
                // replaced by the local name; every other variant loses both its lines.
                if (url != null && url.toString().equals(firstVariant.a.toString())) {
                    lines.add(streamInf);
                    lines.add(localName(url));
                }
                // Cleared in either case so that later plain lines are not taken as variant URIs.
                streamInf = null;
            } else if (!line.startsWith("#EXT-X-I-FRAME-STREAM-INF")) {
                // Reached by every line not handled above except I-frame variant lines, which are
                // dropped; other tags and blank lines are copied.
                lines.add(line);
            }
        }
        Files.write(manifest.toPath(), lines, StandardCharsets.UTF_8);
        return definitions;
    }

    /**
     * Rewrites a downloaded media playlist: variables replaced from the master's definitions, and
     * segment, key and map URIs pointing at their local files.
     */
    public static void modifyPlayList2Local(File playlist, String playlistUrl, Map<String, String> definitions)
            throws IOException {
        HttpUrl base = HttpUrl.get(playlistUrl);
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(playlist.toPath(), StandardCharsets.UTF_8)) {
            // Substitution runs before localizing, so variables inside URIs are expanded first:
            // "{$BASE}/s1.ts" with BASE set to x becomes "x/s1.ts". A null value is written as
            // "null".
            if (definitions != null) {
                for (Map.Entry<String, String> definition : definitions.entrySet()) {
                    line = line.replace("{$" + definition.getKey() + "}", String.valueOf(definition.getValue()));
                }
            }
            // Tag lines keep their text except for the first URI attribute, which covers EXT-X-KEY
            // and EXT-X-MAP.
            if (line.startsWith("#")) {
                lines.add(localizeUriAttribute(base, line));
            } else if (!line.isEmpty()) {
                // Other non-empty lines are segment URIs. A URI that cannot be resolved stays as
                // written, and blank lines are dropped.
                HttpUrl url = base.resolve(line);
                lines.add(url == null ? line : localName(url));
            }
        }
        Files.write(playlist.toPath(), lines, StandardCharsets.UTF_8);
    }

    private static boolean isSelected(List<f> streamKeys, int group, int index) {
        // With no keys there is no filtering, and every rendition counts as selected.
        if (streamKeys == null || streamKeys.isEmpty()) {
            return true;
        }
        for (f key : streamKeys) {
            // Both b and c must match; nothing else in the key is compared.
            if (key.b == group && key.c == index) {
                return true;
            }
        }
        return false;
    }

    private static String localizeUriAttribute(HttpUrl base, String line) {
        Matcher matcher = URI_ATTRIBUTE.matcher(line);
        if (!matcher.find()) {
            return line;
        }
        HttpUrl url = base.resolve(matcher.group(1));
        // When the value cannot be resolved the line is unchanged; otherwise only the captured
        // value is replaced, keeping the quotes and other attributes.
        return url == null ? line : line.substring(0, matcher.start(1)) + localName(url) + line.substring(matcher.end(1));
    }

    private static String localName(HttpUrl url) {
        return STRUtil.join(url.encodedPathSegments());
    }
}
