/*
 * Downloads every distinct segment URL of a manifest with asynchronous OkHttp calls and writes
 * each response body under the offline playback directory, at a path built from the URL's path.
 * download() gets the manifest and segment list from subclass hooks and collapses the segments to
 * a set of URLs. It then sets the shared counters to zero and enqueues one call per URL. The
 * callbacks run on OkHttp threads, where they update the atomic counters, report progress to the
 * listener and send failures to the error listener. cancel() sets a shared flag and cancels every
 * call on the client's dispatcher, so no new requests are issued afterwards.
 */
package jp.melrovio.streaksplayer.download;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.StreaksParserException;
import com.google.android.exoplayer2.offline.b;
import com.google.android.exoplayer2.offline.c;
import com.google.android.exoplayer2.offline.d;
import com.google.android.exoplayer2.offline.f;
import com.google.android.exoplayer2.upstream.h;
import com.google.android.exoplayer2.upstream.k;
import com.google.android.exoplayer2.util.c0;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import jp.melrovio.streaksplayer.download.enums.DownloadError;
import jp.melrovio.streaksplayer.download.interfaces.StreaksDownloadErrorListener;
import jp.melrovio.streaksplayer.model.DashSkipOption;
import jp.melrovio.streaksplayer.util.STRUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * A downloader for DASH streams.
 */
public abstract class STRDashSegmentDownloader<M extends d<M>> implements b {

    private String TAG = STRDashSegmentDownloader.class.getSimpleName();

    /**
     * Keeps running byte and segment totals, starting from the values passed in, and forwards
     * every change to the progress listener together with a recomputed percentage.
     */
    private static final class ProgressNotifier {

        private final b.a progressListener;
        private final long contentLength;
        private final int totalSegments;

        private long bytesDownloaded;
        private int segmentsDownloaded;

        public ProgressNotifier(b.a progressListener, long contentLength, int totalSegments,
                                long bytesDownloaded, int segmentsDownloaded) {
            this.progressListener = progressListener;
            this.contentLength = contentLength;
            this.totalSegments = totalSegments;
            this.bytesDownloaded = bytesDownloaded;
            this.segmentsDownloaded = segmentsDownloaded;
        }

        public void onSegmentDownloaded() {
            segmentsDownloaded++;
            progressListener.onProgress(contentLength, bytesDownloaded, getPercentDownloaded());
        }

        /**
         * Only newBytes is used: the assignment adds it to the field this.bytesDownloaded, while
         * the parameter of the same name and requestLength are ignored.
         */
        public void onProgress(long requestLength, long bytesDownloaded, long newBytes) {
            this.bytesDownloaded += newBytes;
            progressListener.onProgress(contentLength, this.bytesDownloaded, getPercentDownloaded());
        }

        /**
         * Uses bytes when the content length is known and nonzero, otherwise segment counts,
         * otherwise -1. For example, contentLength 2000 and 500 bytes gives 25; contentLength -1
         * with 2 of 8 segments also gives 25.
         */
        private float getPercentDownloaded() {
            if (contentLength != -1L && contentLength != 0) {
                return (100f * bytesDownloaded) / contentLength;
            } else if (totalSegments != 0) {
                return (100f * segmentsDownloaded) / totalSegments;
            }
            return -1f;
        }
    }

    /**
     * Attached as the tag of every segment request built in getDownloadFile.
     */
    private static final String DOWNLOAD_TAG = "DOWNLOAD_TAG";
    /**
     * Pairs a start time with its h; the ordering ignores dataSpec, so two segments with the same
     * startTimeUs compare as equal.
     */
    protected static class Segment implements Comparable<Segment> {

        public final long startTimeUs;
        public final h dataSpec;

        public Segment(long startTimeUs, h dataSpec) {
            this.startTimeUs = startTimeUs;
            this.dataSpec = dataSpec;
        }

        @Override
        public int compareTo(Segment other) {
            return c0.b(startTimeUs, other.startTimeUs);
        }
    }

    private static final int BUFFER_SIZE_BYTES = 128 * 1024;

    /**
     * Sent as the User-Agent header on each segment request and passed to k when the constructor
     * builds dataSource.
     */
    private  String userAgent;

    private final h manifestDataSpec;
    private final ArrayList<f> streamKeys;
    private final com.google.android.exoplayer2.upstream.f dataSource;
    /**
     * Shared between cancel() and getDownloadFile(); once set, no further requests are built.
     */
    private final AtomicBoolean isCanceled;

    private b.a mListener;
    private ProgressNotifier progressNotifier;
    /**
     * The counters hold -1 until download() sets them to zero; getDownloadPercentage treats -1 as
     * "not started". They are read and updated from OkHttp callback threads.
     */
    private volatile int totalSegments;
    private volatile AtomicInteger downloadedSegments;
    private volatile AtomicLong downloadedBytes;

    private StreaksDownloadErrorListener mDownloadErrorListener;

    /**
     * @param context      The context.
     * @param userAgent Represents the User-Agent that the player used to send
     *                     requests to the server.
     * @param manifestUri  The {@link Uri} of the manifest to be downloaded.
     * @param streamKeys   Keys of streams to be downloaded. If empty, all streams will be downloaded.
     */
    public STRDashSegmentDownloader(Context context, String userAgent, Uri manifestUri, List<f> streamKeys) {
        // A null key list becomes an empty list, so the copy in the main constructor does not fail
        // and download() fetches all streams.
        this(manifestUri, streamKeys == null ? Collections.<f>emptyList() : streamKeys, null, userAgent, context);
    }

    @SuppressWarnings("unused")
    @Deprecated
    public STRDashSegmentDownloader(Uri manifestUri, List<f> streamKeys, c constructorHelper) {
        // Passes an empty User-Agent and a null context.
        this(manifestUri, streamKeys, constructorHelper, "", null);
    }

    /**
     * @param manifestUri       The {@link Uri} of the manifest to be downloaded.
     * @param streamKeys        Keys of streams to be downloaded.
     *                          If empty, all streams will be downloaded.
     * @param constructorHelper a {@link c} for the download.
     * @param context           The context.
     */
    public STRDashSegmentDownloader(Uri manifestUri, List<f> streamKeys, c constructorHelper, String userAgent, Context context) {
        this.manifestDataSpec = getCompressibleDataSpec(manifestUri);
        // Copies the keys, so later changes to the caller's list do not affect which streams are
        // downloaded.
        this.streamKeys = new ArrayList<>(streamKeys);
        dataSource = new k(context,userAgent,true);
        isCanceled = new AtomicBoolean();
        this.userAgent = userAgent;
        // Puts the counters into their -1 "not started" state until download() runs.
        resetCounters();
    }

    protected abstract OkHttpClient getOkHttpClient();

    protected static h getCompressibleDataSpec(Uri uri) {
        return new h(uri, 0, -1, null, 1);
    }

    /**
     * download() calls this first and then getSegments on the result, with allowIncompleteList set
     * to false.
     */
    protected abstract M getManifest(com.google.android.exoplayer2.upstream.f dataSource, h dataSpec) throws StreaksParserException;

    protected abstract List<Segment> getSegments(com.google.android.exoplayer2.upstream.f dataSource, M manifest, boolean allowIncompleteList)
            throws IOException, InterruptedException;

    /**
     * Returns nothing: the outcome arrives later through the counters, the progress listener and
     * the error listener. It makes no request when the client is null or the download was
     * cancelled.
     */
    private void getDownloadFile(final String url) {
        OkHttpClient client = this.getOkHttpClient();
        if (client == null) {
            return;
        }

        if (isCanceled.get()) {
            return;
        }

        final Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", userAgent)
                .tag(DOWNLOAD_TAG)
                .build();

        client.newCall(request)
                .enqueue(new Callback() {
                    // Belongs to this callback object, and retry() re-enqueues the same object, so
                    // one URL gets at most three retries in total.
                    private int mRetryCount = 3;

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Calls cancelled through cancel() report nothing, so cancelling produces
                        // no error callbacks.
                        if (call.isCanceled()) {
                            return;
                        }
                        call.cancel();
                        // Error callback (IOException occurs)
                        notifyExceptionListener(new STRDownloadException(DownloadError.ERROR_DOWNLOAD_FAILURE, e.getMessage(), ""));
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!response.isSuccessful()) {
                            DashSkipOption skipOption = getSkipOption();
                            // A failed status is tolerated only when a skip option exists, its
                            // isSkipWhenLastFail flag is set and it lists error codes.
                            if (skipOption != null  && skipOption.isSkipWhenLastFail && skipOption.skipErrorCode != null) {
                                // Check last segment
                                List<String> lastSegments = getLastSegmentUrls();
                                // Only URLs returned by getLastSegmentUrls can be skipped. For
                                // example, if 404 is in skipErrorCode and a last segment returns
                                // 404, it counts as downloaded without writing a file, so the
                                // percentage can still reach 100.
                                if (lastSegments.contains(url)) {
                                    // Check status code
                                    int code = response.code();
                                    boolean isSkipErrorCode = false;
                                    for (int skipErrorCode : skipOption.skipErrorCode) {
                                        if (skipErrorCode == code) {
                                            isSkipErrorCode = true;
                                            break;
                                        }
                                    }
                                    if (isSkipErrorCode) {
                                        // Unsuccessful but allow skip.
                                        downloadedSegments.incrementAndGet();
                                        response.close();
                                        notifyListener();
                                        return;
                                    }
                                }
                            }
                            // Error callback (Failed to download file)
                            notifyExceptionListener(new STRDownloadException(DownloadError.ERROR_DOWNLOAD_FAILURE, response.toString(), ""));
                            response.close();
                            return;
                        }
                        // A missing body ends the call without counting a segment or reporting an
                        // error.
                        if (response.body() == null || (response.body() != null && response.body().source() == null)) {
                            return;
                        }
                        // The local path comes only from the URL's encoded path segments, so the
                        // host and the query string do not affect where the file is stored.
                        String relativePath = STRUtil.join(call.request().url().encodedPathSegments());
                        String path = STROfflinePlaybackManager.getInstance().getPath();
                        File newFile = new File(path, relativePath);
                        boolean insideBase;
                        try {
                            // Rejects any relative path whose canonical form leaves the base
                            // directory; resolving the canonical path can itself throw, and that
                            // error is reported.
                            insideBase = isInsideDirectory(new File(path, ""), newFile);
                        } catch (IOException e) {
                            notifyExceptionListener(e);
                            return;
                        }
                        if (!insideBase) {
                            // Error callback (Segment path outside the download folder)
                            notifyExceptionListener(new STRDownloadException(DownloadError.ERROR_DOWNLOAD_FAILURE, "Invalid segment path: " + relativePath, ""));
                            return;
                        }
                        try {
                            // Start writing to file
                            if (!newFile.exists()) {
                                BufferedSink sink = Okio.buffer(Okio.sink(newFile));
                                try {
                                    sink.writeAll(response.body().source());
                                } finally {
                                    sink.close();
                                }
                            }
                            long contentLength = response.body().contentLength();
                            // An unknown length (-1) adds nothing, so downloadedBytes can stay
                            // below the real total.
                            if (contentLength != -1L) {
                                downloadedBytes.addAndGet(contentLength);
                            }
                            downloadedSegments.incrementAndGet();
                            notifyListener();
                        } catch (Exception e) {
                            // Drop the partially written file
                            newFile.delete();
                            // Only socket timeouts are retried; every other exception, and a
                            // timeout after the retries are used up, goes to the error listener.
                            if (e instanceof SocketTimeoutException) {
                                if (mRetryCount > 0) {
                                    // Retry request
                                    this.retry();
                                    mRetryCount--;
                                    return;
                                }
                            }
                            // Error callback (IOException occurs)
                            notifyExceptionListener(e);
                        } finally {
                            // Closes the response on every path, including the retry path, because
                            // the retry uses a new call.
                            response.close();
                        }
                    }

                    // Rebuilds the request with the same URL plus a "connection: close" header and
                    // enqueues it with this same callback, so mRetryCount carries over to the new
                    // call.
                    private void retry() {
                        Request clonedRequest = request
                                .newBuilder()
                                .url(request.url())
                                .addHeader("connection", "close")
                                .build();
                        client.newCall(clonedRequest)
                                .enqueue(this);
                    }
                });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator stops sibling matches: base /data/dl becomes "/data/dl/", so /data/dl2/x is
     * rejected. The base directory itself is also rejected.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return filePath.startsWith(basePath);
    }

    /**
     * Returns as soon as all requests are enqueued, not when they finish; completion is visible
     * only through progress reaching 100 percent.
     */
    @Override
    public final void download(b.a listener)
            throws IOException, InterruptedException {
        mListener = listener;
        M manifest = getManifest(dataSource, manifestDataSpec);
        // The manifest is narrowed only when keys were given; an empty list keeps all streams.
        if (!streamKeys.isEmpty()) {
            manifest = manifest.a(streamKeys);
        }
        List<Segment> segments = getSegments(dataSource, manifest, false);
        int segsSize = segments.size();
        // Segments that share a URL are fetched once. The string of each segment's dataSpec.a_4 is
        // used as the request URL.
        Set<String> urlSet = new HashSet<>();
        for (int i=0; i < segsSize; i++) {
            h dataSpec = segments.get(i).dataSpec;
            urlSet.add(dataSpec.a_4.toString());
        }
        // Counts distinct URLs, not segments: for example, 10 segments on 4 URLs gives 4.
        this.totalSegments = urlSet.size();
        // Set to zero before any call is enqueued, so callbacks never count up from the -1 "not
        // started" value.
        this.downloadedSegments = new AtomicInteger(0);
        this.downloadedBytes = new AtomicLong(0);

        Iterator<String> iterator = urlSet.iterator();
        while (iterator.hasNext()) {
            String url = iterator.next();
            getDownloadFile(url);
        }

        progressNotifier = null;
        if (listener != null) {
            // Built from segsSize, the count before duplicates were removed, with content length
            // -1, so its percentage is based on segments.
            progressNotifier = new ProgressNotifier(
                    listener,
                    -1,
                    segsSize,
                    0,
                    0);
        }
    }

    /**
     * Download can't be removed with this downloader.
     */
    public final void remove() {
    }

    /**
     * dispatcher().cancelAll() cancels every call on this client, not only this downloader's.
     * Clearing mListener stops progress reports from callbacks that are still running.
     */
    @Override
    public void cancel() {
        isCanceled.set(true);
        OkHttpClient client = this.getOkHttpClient();
        if (client != null) {
            client.dispatcher().cancelAll();
        }
        mListener = null;
    }

    /**
     * Returns NaN before download() has set the counters, and 100 when there are no URLs.
     * Otherwise, for example, 3 of 4 gives 75.
     */
    private float getDownloadPercentage() {
        int totalSegmentsNum = this.totalSegments;
        int downloadedSegmentsNum = this.downloadedSegments.get();
        if (totalSegmentsNum == -1 || downloadedSegmentsNum == -1) {
            return Float.NaN;
        }
        float downloadPercentage;
        if (totalSegmentsNum == 0) {
            downloadPercentage = 100f;
        } else {
            downloadPercentage = (100f * downloadedSegmentsNum) / totalSegmentsNum;
        }
        return downloadPercentage;
    }

    private void notifyListener() {
        // Reads the listener into a local variable, so a cancel() or removeListener() on another
        // thread between the check and the call cannot cause a null dereference.
        b.a listener = mListener;
        if (listener != null) {
            // Reports -1 as the content length; only the byte count and the segment-based
            // percentage carry information.
            listener.onProgress(-1, downloadedBytes.get(), getDownloadPercentage());
        }
    }

    protected void notifyExceptionListener(Exception exception) {
        // Reads the listener into a local variable for the same reason as notifyListener.
        StreaksDownloadErrorListener listener = this.mDownloadErrorListener;
        if (listener != null) {
            listener.onError(exception);
        }
    }

    @Override
    public void removeListener() {
        mListener = null;
    }

    private void resetCounters() {
        totalSegments = -1;
        downloadedSegments = new AtomicInteger(-1);
        downloadedBytes = new AtomicLong(-1L);
    }

    @Override
    public void setDownloadErrorListener(StreaksDownloadErrorListener listener) {
        this.mDownloadErrorListener = listener;
    }

    @Override
    public void removeErrorListener() {
        this.mDownloadErrorListener = null;
    }

    /**
     * Used only when a segment request fails, together with getLastSegmentUrls, to decide whether
     * the failure can be skipped.
     */
    protected abstract DashSkipOption getSkipOption();

    protected abstract List<String> getLastSegmentUrls();
}
