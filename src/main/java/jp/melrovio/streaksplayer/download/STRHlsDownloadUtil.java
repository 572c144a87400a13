package jp.melrovio.streaksplayer.download;

import android.net.Uri;

import com.google.android.exoplayer2.StreaksFormat;
import com.google.android.exoplayer2.offline.f;
import com.google.android.exoplayer2.source.hls.playlist.d;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.melrovio.streaksplayer.model.DateRangeParams;
import jp.melrovio.streaksplayer.util.STRUtil;

import okhttp3.HttpUrl;

/**
 * Reads HLS master playlists and rewrites downloaded playlists so that they point at the local
 * files. A downloaded file is named by its URL's encoded path segments joined with STRUtil.join.
 */
public final class STRHlsDownloadUtil {
    private static final Pattern URI_ATTRIBUTE = Pattern.compile("URI=\"([^\"]*)\"");

    private STRHlsDownloadUtil() {
    }

    /** The variants, audio and subtitle renditions of a master playlist, URIs made absolute. */
    public static d parseMasterPlaylist(String url, String text) {
        HttpUrl base = HttpUrl.get(url);
        List<d.b> variants = new ArrayList<>();
        List<d.a> audios = new ArrayList<>();
        List<d.a> subtitles = new ArrayList<>();
        Map<String, String> streamInf = null;
        for (String line : text.split("\r?\n")) {
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                streamInf = DateRangeParams.parseAttributes(line);
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> media = DateRangeParams.parseAttributes(line);
                int flags = ("YES".equals(media.get("DEFAULT")) ? 1 : 0) | ("YES".equals(media.get("FORCED")) ? 2 : 0);
                String channels = media.get("CHANNELS");
                StreaksFormat format = new StreaksFormat(null, -1, -1, -1,
                        channels == null ? -1 : Integer.parseInt(channels.split("/")[0]), media.get("LANGUAGE"), flags);
                String uri = media.get("URI");
                d.a rendition = new d.a(uri == null ? null : Uri.parse(base.resolve(uri).toString()), format, media.get("GROUP-ID"));
                if ("AUDIO".equals(media.get("TYPE"))) {
                    audios.add(rendition);
                } else if ("SUBTITLES".equals(media.get("TYPE"))) {
                    subtitles.add(rendition);
                }
            } else if (streamInf != null && !line.isEmpty() && !line.startsWith("#")) {
                String resolution = streamInf.get("RESOLUTION");
                String[] size = resolution == null ? new String[] {"-1", "-1"} : resolution.split("x");
                String bandwidth = streamInf.get("BANDWIDTH");
                StreaksFormat format = new StreaksFormat(streamInf.get("CODECS"),
                        bandwidth == null ? -1 : Integer.parseInt(bandwidth),
                        Integer.parseInt(size[0]), Integer.parseInt(size[1]), -1, null, 0);
                variants.add(new d.b(Uri.parse(base.resolve(line).toString()), format, streamInf.get("VIDEO"),
                        streamInf.get("AUDIO"), streamInf.get("SUBTITLES"), streamInf.get("CLOSED-CAPTIONS")));
                streamInf = null;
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
        int[] renditionCounts = new int[3];
        String streamInf = null;
        for (String line : Files.readAllLines(manifest.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#EXT-X-DEFINE:")) {
                Map<String, String> define = DateRangeParams.parseAttributes(line);
                definitions.put(define.get("NAME"), define.get("VALUE"));
                lines.add(line);
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                String type = DateRangeParams.parseAttributes(line).get("TYPE");
                int group = "AUDIO".equals(type) ? 1 : "SUBTITLES".equals(type) ? 2 : 0;
                if (group != 0 && isSelected(streamKeys, group, renditionCounts[group]++)) {
                    lines.add(localizeUriAttribute(base, line));
                }
            } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
                streamInf = line;
            } else if (streamInf != null && !line.isEmpty() && !line.startsWith("#")) {
                HttpUrl url = base.resolve(line);
                if (url != null && url.toString().equals(firstVariant.a.toString())) {
                    lines.add(streamInf);
                    lines.add(localName(url));
                }
                streamInf = null;
            } else if (!line.startsWith("#EXT-X-I-FRAME-STREAM-INF")) {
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
            if (definitions != null) {
                for (Map.Entry<String, String> definition : definitions.entrySet()) {
                    line = line.replace("{$" + definition.getKey() + "}", String.valueOf(definition.getValue()));
                }
            }
            if (line.startsWith("#")) {
                lines.add(localizeUriAttribute(base, line));
            } else if (!line.isEmpty()) {
                HttpUrl url = base.resolve(line);
                lines.add(url == null ? line : localName(url));
            }
        }
        Files.write(playlist.toPath(), lines, StandardCharsets.UTF_8);
    }

    private static boolean isSelected(List<f> streamKeys, int group, int index) {
        if (streamKeys == null || streamKeys.isEmpty()) {
            return true;
        }
        for (f key : streamKeys) {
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
        return url == null ? line : line.substring(0, matcher.start(1)) + localName(url) + line.substring(matcher.end(1));
    }

    private static String localName(HttpUrl url) {
        return STRUtil.join(url.encodedPathSegments());
    }
}
