/*
 * Turns a DASH manifest into the list of files to fetch. getManifest reads and parses the MPD.
 * getSegments then walks its periods, groups each period's representations by renderer, and adds
 * the initialization and media URLs of every representation the stream keys pick, resolved through
 * the chain of BaseURLs. Media URLs come from a template timeline, a template duration, a
 * SegmentList, or the representation's own URL. Each getSegments call also rebuilds the list that
 * getLastSegmentUrls returns.
 */
package jp.melrovio.streaksplayer.download;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.StreaksFormat;
import com.google.android.exoplayer2.StreaksParserException;
import com.google.android.exoplayer2.offline.d;
import com.google.android.exoplayer2.offline.f;
import com.google.android.exoplayer2.upstream.h;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.lindstrom.mpd.MPDParser;
import io.lindstrom.mpd.data.AdaptationSet;
import io.lindstrom.mpd.data.BaseURL;
import io.lindstrom.mpd.data.MPD;
import io.lindstrom.mpd.data.Period;
import io.lindstrom.mpd.data.Representation;
import io.lindstrom.mpd.data.SegmentList;
import io.lindstrom.mpd.data.SegmentTemplate;
import io.lindstrom.mpd.data.SegmentURL;
import jp.melrovio.streaksplayer.model.DashSkipOption;

import okhttp3.OkHttpClient;

/**
 * Downloads a DASH stream: the initialization and media segments of the chosen representations
 * (all of them without stream keys). A stream key names a period, a renderer (0 video, 1 audio,
 * 2 text) and the index of the representation among that renderer's tracks, as
 * STRDownloadHelper lists them.
 */
public class STRDashDownloader extends STRDashSegmentDownloader<STRDashDownloader.Manifest> {
    /**
     * Group 1 is the identifier and group 3 the optional padding width, so $Number%05d$ yields
     * Number and 5. Any other $...$ text is left as it is.
     */
    private static final Pattern IDENTIFIER = Pattern.compile("\\$(RepresentationID|Number|Time|Bandwidth)(%0(\\d+)d)?\\$");

    private final DashSkipOption skipOption;
    /**
     * Holds one URL per processed representation, in processing order. It is cleared at the start
     * of each getSegments call, and the live list is what getLastSegmentUrls returns.
     */
    private final List<String> lastSegmentUrls = new ArrayList<>();
    private OkHttpClient client;

    public STRDashDownloader(Context context, String userAgent, Uri manifestUri, List<f> streamKeys,
                             DashSkipOption skipOption) {
        super(context, userAgent, manifestUri, streamKeys);
        this.skipOption = skipOption;
    }

    @Override
    protected synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    @Override
    protected Manifest getManifest(com.google.android.exoplayer2.upstream.f dataSource, h dataSpec) throws StreaksParserException {
        try {
            // The manifest URL is kept as the root for resolving relative BaseURLs. streamKeys
            // starts as null, which takes every representation, until a copy with keys replaces
            // it. IOExceptions from reading or parsing surface as StreaksParserException.
            return new Manifest(dataSpec.a_4.toString(), new MPDParser().parse(STRDownloadHelper.read(dataSource, dataSpec.a_4)), null);
        } catch (IOException e) {
            throw new StreaksParserException(e);
        }
    }

    @Override
    protected List<Segment> getSegments(com.google.android.exoplayer2.upstream.f dataSource, Manifest manifest, boolean allowIncompleteList) {
        List<Segment> segments = new ArrayList<>();
        lastSegmentUrls.clear();
        List<Period> periods = manifest.mpd.getPeriods();
        for (int periodIndex = 0; periodIndex < periods.size(); periodIndex++) {
            Period period = periods.get(periodIndex);
            URI periodBase = resolve(resolve(URI.create(manifest.url), manifest.mpd.getBaseURLs()), period.getBaseURLs());
            // A period without its own duration uses the whole presentation's duration. Both may
            // be null, and only the template cases depend on this value.
            Duration duration = period.getDuration() != null ? period.getDuration() : manifest.mpd.getMediaPresentationDuration();
            List<List<Track>> renderers = tracksByRenderer(period);
            for (int renderer = 0; renderer < renderers.size(); renderer++) {
                for (int index = 0; index < renderers.get(renderer).size(); index++) {
                    // A null key list takes every representation, and a non-null but empty list
                    // takes none.
                    if (manifest.streamKeys == null || manifest.contains(periodIndex, renderer, index)) {
                        addSegments(renderers.get(renderer).get(index), period, periodBase, duration, segments);
                    }
                }
            }
        }
        return segments;
    }

    /** Adds the initialization and media segments of one representation; its last one is noted. */
    private void addSegments(Track track, Period period, URI periodBase, Duration periodDuration, List<Segment> segments) {
        Representation representation = track.representation;
        URI base = resolve(resolve(periodBase, track.adaptationSet.getBaseURLs()), representation.getBaseURLs());
        List<String> urls = new ArrayList<>();
        // Each is looked up on the representation, then the adaptation set, then the period. A
        // template is used before a list, and with neither, the representation's base URL is the
        // media itself.
        SegmentTemplate template = firstNonNull(representation.getSegmentTemplate(), track.adaptationSet.getSegmentTemplate(), period.getSegmentTemplate());
        SegmentList list = firstNonNull(representation.getSegmentList(), track.adaptationSet.getSegmentList(), period.getSegmentList());
        if (template != null) {
            if (template.getInitialization() != null) {
                urls.add(fill(template.getInitialization(), representation, 0, 0));
            }
            // Numbering starts at startNumber, 1 by default, and keeps counting across all
            // timeline entries.
            long number = template.getStartNumber() != null ? template.getStartNumber() : 1;
            if (!template.getSegmentTimeline().isEmpty()) {
                long time = 0;
                List<io.lindstrom.mpd.data.Segment> timeline = template.getSegmentTimeline();
                for (int i = 0; i < timeline.size(); i++) {
                    io.lindstrom.mpd.data.Segment s = timeline.get(i);
                    // An entry's t restarts the clock. Without t, the entry continues where the
                    // previous one ended.
                    time = s.getT() != null ? s.getT() : time;
                    long r = s.getR() != null ? s.getR() : 0;
                    // A negative r repeats up to the next entry's t, or else to the period end in
                    // timescale units, or else just once. With t 0, d 2000, timescale 1000 and a
                    // 10 s period, end is 10000 and r is (10000+1999)/2000-1 = 4, which gives 5
                    // segments.
                    if (r < 0) {
                        long timescale = template.getTimescale() != null ? template.getTimescale() : 1;
                        long end = i + 1 < timeline.size() && timeline.get(i + 1).getT() != null ? timeline.get(i + 1).getT()
                                : periodDuration != null ? periodDuration.toMillis() * timescale / 1000 : time + s.getD();
                        r = (end - time + s.getD() - 1) / s.getD() - 1;
                    }
                    for (long repeat = 0; repeat <= r; repeat++, time += s.getD()) {
                        urls.add(fill(template.getMedia(), representation, number++, time));
                    }
                }
            } else if (template.getDuration() != null && periodDuration != null) {
                long timescale = template.getTimescale() != null ? template.getTimescale() : 1;
                // The count rounds up so that a partial last segment is fetched. A 10 s period
                // with timescale 1 and duration 4 gives (10000+3999)/4000 = 3 segments, at times
                // 0, 4 and 8.
                long count = (periodDuration.toMillis() * timescale + template.getDuration() * 1000 - 1) / (template.getDuration() * 1000);
                for (long i = 0; i < count; i++) {
                    urls.add(fill(template.getMedia(), representation, number + i, i * template.getDuration()));
                }
            }
        } else if (list != null) {
            if (list.getInitialization() != null) {
                urls.add(list.getInitialization().getSourceURL());
            }
            for (SegmentURL url : list.getSegmentURLs()) {
                urls.add(url.getMedia());
            }
        } else {
            urls.add(base.toString());
        }
        for (String url : urls) {
            // The segment number is the position in the combined list, so it runs on across
            // representations and periods. Absolute URLs pass through resolve unchanged.
            segments.add(new Segment(segments.size(), getCompressibleDataSpec(Uri.parse(base.resolve(url).toString()))));
        }
        lastSegmentUrls.add(base.resolve(urls.get(urls.size() - 1)).toString());
    }

    /** A template with its identifiers replaced, such as $Number%05d$. */
    private static String fill(String template, Representation representation, long number, long time) {
        Matcher matcher = IDENTIFIER.matcher(template);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            Object value = name.equals("RepresentationID") ? representation.getId()
                    : name.equals("Number") ? number : name.equals("Time") ? time : representation.getBandwidth();
            String text = matcher.group(3) == null || name.equals("RepresentationID")
                    ? String.valueOf(value) : String.format("%0" + matcher.group(3) + "d", value);
            matcher.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        return matcher.appendTail(out).toString();
    }

    private static URI resolve(URI base, List<BaseURL> baseUrls) {
        // A null or empty list leaves the base unchanged, and an absolute BaseURL replaces it
        // outright.
        return baseUrls == null || baseUrls.isEmpty() ? base : base.resolve(baseUrls.get(0).getValue());
    }

    @SafeVarargs
    private static <T> T firstNonNull(T... values) {
        for (T value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    protected DashSkipOption getSkipOption() {
        return skipOption;
    }

    @Override
    protected List<String> getLastSegmentUrls() {
        return lastSegmentUrls;
    }

    /**
     * A period's representations by renderer, in document order: video, audio and text (any other
     * type) adaptation sets.
     */
    static List<List<Track>> tracksByRenderer(Period period) {
        // A list's position is the renderer number used in stream keys, and a representation's
        // index is its position within that list.
        List<List<Track>> renderers = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (AdaptationSet adaptationSet : period.getAdaptationSets()) {
            for (Representation representation : adaptationSet.getRepresentations()) {
                // The first type found decides, checked in this order: the set's content type, the
                // set's MIME type, then the representation's MIME type. audio/mp4 goes to 1, and
                // image/jpeg or no type at all goes to 2.
                String type = firstNonNull(adaptationSet.getContentType(), adaptationSet.getMimeType(), representation.getMimeType(), "");
                renderers.get(type.startsWith("video") ? 0 : type.startsWith("audio") ? 1 : 2)
                        .add(new Track(adaptationSet, representation));
            }
        }
        return renderers;
    }

    /** A representation with the adaptation set it belongs to. */
    static final class Track {
        final AdaptationSet adaptationSet;
        final Representation representation;

        Track(AdaptationSet adaptationSet, Representation representation) {
            this.adaptationSet = adaptationSet;
            this.representation = representation;
        }

        /** Its format; what the representation leaves out comes from the adaptation set. */
        StreaksFormat format() {
            // Width and height fall back to -1 when neither element gives them, and codecs may end
            // up null. Bandwidth is cast to int.
            Long width = firstNonNull(representation.getWidth(), adaptationSet.getWidth(), -1L);
            Long height = firstNonNull(representation.getHeight(), adaptationSet.getHeight(), -1L);
            return new StreaksFormat(firstNonNull(representation.getCodecs(), adaptationSet.getCodecs()),
                    (int) representation.getBandwidth(), width.intValue(), height.intValue(), -1, adaptationSet.getLang(), 0);
        }
    }

    /** An MPD with the stream keys it is reduced to (null: every stream). */
    public static final class Manifest implements d<Manifest> {
        final String url;
        final MPD mpd;
        final List<f> streamKeys;

        Manifest(String url, MPD mpd, List<f> streamKeys) {
            this.url = url;
            this.mpd = mpd;
            this.streamKeys = streamKeys;
        }

        @Override
        public Manifest a(List<f> streamKeys) {
            return new Manifest(url, mpd, streamKeys);
        }

        boolean contains(int periodIndex, int renderer, int index) {
            // Returns true when any key matches all three numbers.
            for (f key : streamKeys) {
                if (key.a == periodIndex && key.b == renderer && key.c == index) {
                    return true;
                }
            }
            return false;
        }
    }
}
