/*
 * Downloads an HLS stream for offline play. download() loads the manifest through the abstract
 * getManifest and picks tracks when no stream keys were given. It then fetches the master playlist
 * synchronously with OkHttp, saves it as a local index.m3u8, and enqueues one asynchronous OkHttp
 * request per key, playlist and distinct media URI, with the segment list coming from the
 * subclass's getSegments. Each successful response either writes a file under the offline
 * manager's path or keeps key bytes in memory, then advances shared atomic counters and reports
 * progress; errors go to the error listener. One lazily built client shares a cookie jar that
 * replays the master playlist's cookies on every later request.
 */
package jp.melrovio.streaksplayer.download;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.StreaksFormat;
import com.google.android.exoplayer2.StreaksParserException;
import com.google.android.exoplayer2.offline.b;
import com.google.android.exoplayer2.offline.c;
import com.google.android.exoplayer2.offline.d;
import com.google.android.exoplayer2.offline.f;
import com.google.android.exoplayer2.upstream.h;
import com.google.android.exoplayer2.upstream.k;
import com.google.android.exoplayer2.util.c0;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import jp.melrovio.streaksplayer.download.db.STRKeyData;
import jp.melrovio.streaksplayer.download.db.STRMediaData;
import jp.melrovio.streaksplayer.download.enums.DownloadError;
import jp.melrovio.streaksplayer.download.enums.LicenseType;
import jp.melrovio.streaksplayer.download.interfaces.StreaksDownloadErrorListener;
import jp.melrovio.streaksplayer.util.STRUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public abstract class STRHlsSegmentDownloader<M extends d<M>> implements b {
  private static String TAG = STRHlsSegmentDownloader.class.getSimpleName();

  /**
   * Attached to every segment request; the master playlist request is built without a tag.
   */
  private static final String DOWNLOAD_TAG = "DOWNLOAD_TAG";
  /**
   * Applied to the connect, read and write timeouts of the shared OkHttp client, in minutes.
   */
  private static final int DEFAULT_TIMEOUT_MINUTE = 1;
  private static final int BUFFER_SIZE_BYTES = 128 * 1024;

  /**
   * A variant counts as filling the viewport when width and height both reach 98% of the fitted
   * size; for a fitted 1920x1080 the bounds are (int) 1881.6 = 1881 and (int) 1058.4 = 1058.
   */
  private static final float FRACTION_TO_CONSIDER_FULLSCREEN = 0.98f;
  /**
   * Appended after every line when the master playlist is re-read, so index.m3u8 is written with
   * this device's line endings rather than the server's.
   */
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");

  /**
   * Set to true by cancel().
   */
  private final AtomicBoolean isCanceled;
  /**
   * Built once in the constructor; its a_4 URI is reused as the master playlist address in
   * download().
   */
  private final h manifestDataSpec;
  /**
   * Copy of the caller's keys. When it is empty at download(), selectTracks appends the chosen
   * keys here; the filled list then narrows the manifest and is handed to the index.m3u8 rewrite.
   */
  protected final ArrayList<f> streamKeys;
  /**
   * Passed to both getManifest and getSegments.
   */
  private final com.google.android.exoplayer2.upstream.f dataSource;
  private String userAgent;
  private final Context context;
  private final TrackSelectParams trackSelectParams;


  private StreaksDownloadErrorListener mDownloadErrorListener;
  private Map<String, String> masterVariableDefinitions;
  private OkHttpClient mClient;
  private b.a mListener;
  /**
   * Cookies from the response whose URL string equals mManifestUrl; the jar returns them for every
   * request of the shared client, whatever its host.
   */
  private List<Cookie> mManifestCookies;
  /**
   * Set before the master playlist request so the cookie jar can recognise that response.
   */
  private Uri mManifestUrl;
  /**
   * Responses for any other URL are ignored, so segment responses never replace the cookies taken
   * from the master playlist.
   */
  private CookieJar mCookieJar = new CookieJar() {

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
      if (mManifestCookies != null) {
        return mManifestCookies;
      }
      // A fresh empty list until the master playlist response has supplied cookies.
      return new ArrayList<Cookie>();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
      // Whole-string comparison: a response whose URL string differs from the master playlist's,
      // for example after a redirect, leaves the stored cookies unchanged.
      if (mManifestUrl != null && !TextUtils.isEmpty(mManifestUrl.toString())
          && mManifestUrl.toString().equals((url.toString()))) {
        mManifestCookies = cookies;
      }
    }
  };

  /**
   * All three hold -1 until download() sets bytes and segments to 0 and the total to the number of
   * requests about to be enqueued. Segment callbacks run on OkHttp threads, which is why the
   * counters are atomic.
   */
  private volatile AtomicLong downloadedBytes;
  private volatile AtomicInteger downloadedSegments;
  private volatile int totalSegments;

  /**
   * Makes the key storage in checkRequestCount happen once; it stays false after a failed store so
   * a later segment retries.
   */
  private boolean isSaveKey = false;
  /**
   * Body of a KEY segment response, written on an OkHttp callback thread and later read by
   * checkRequestCount.
   */
  private byte[] keyBytes;

  public STRHlsSegmentDownloader(Context context, String userAgent, Uri manifestUri, List<f> streamKeys,
                                 TrackSelectParams trackSelectParams) {
    // A null key list becomes empty, so download() will choose tracks from trackSelectParams.
    this(
        manifestUri,
        streamKeys != null ? streamKeys : Collections.emptyList(),
        null, userAgent, context, trackSelectParams);
  }

  @Deprecated
  public STRHlsSegmentDownloader(Uri manifestUri, List<f> streamKeys, c constructorHelper) {
    // Passes an empty user agent and a null context; the null context leaves the builder's
    // viewport at Integer.MAX_VALUE, which switches viewport filtering off.
    this(manifestUri, streamKeys, constructorHelper, "", null, new TrackSelectParamsBuilder(null).build());
  }

  /**
   * @param manifestUri The {@link Uri} of the manifest to be downloaded.
   * @param streamKeys Keys defining which streams in the manifest should be selected for download.
   *     If empty, tracks are chosen from {@code trackSelectParams}.
   * @param constructorHelper a {@link c}; not used.
   */
  public STRHlsSegmentDownloader(
      Uri manifestUri,
      List<f> streamKeys,
      c constructorHelper,
      String userAgent,
      Context context,
      TrackSelectParams trackSelectParams
      ) {
    this.manifestDataSpec = getCompressibleDataSpec(manifestUri);
    this.streamKeys = new ArrayList<>(streamKeys);
    this.isCanceled = new AtomicBoolean();
    this.dataSource = new k(context, userAgent, true);
    this.userAgent = userAgent;
    this.context = context;
    this.trackSelectParams = trackSelectParams;
    // Runs last so progress reads as NaN until download() sets real totals.
    resetCounters();
  }


  /**
   * Runs after each successful segment response. If key bytes have arrived and are not yet stored,
   * they are written under the offline manager's current asset id to both the media store and the
   * key store as an AES license; then the segment counter advances and progress is sent. A store
   * failure goes to the error listener with isSaveKey still false, so the next completed segment
   * tries again.
   */
  private void checkRequestCount() {
    if (keyBytes != null && !isSaveKey) {
      STRMediaData mediaData = STRMediaData.getInstance();
      STRKeyData keyData = STRKeyData.getInstance();

      try {
        String currentAssetId = STROfflinePlaybackManager.getInstance().getDownloadAssetId();
        mediaData.update(context,
            currentAssetId,
            this.keyBytes,
            null, null, -1L, -1L, null);
        keyData.update(context,
            currentAssetId,
            LicenseType.AES, "", this.keyBytes);
        isSaveKey = true;
      } catch (Exception e) {
        notifyExceptionListener(e);
      }
    }
    // Counted whether or not the key store above succeeded.
    downloadedSegments.incrementAndGet();
    notifyListener();
  }

  /**
   * -1 marks an unknown value and ranks below any known one; two unknowns are equal. Known values
   * compare by subtraction, so (-1, 500) gives -1, (800, 500) gives 300, and callers use only the
   * sign.
   */
  private static int compareFormatValues(int first, int second) {
    if (first == -1) {
      return second == -1 ? 0 : -1;
    }
    return second == -1 ? 1 : (first - second);
  }

  /**
   * Sign-only comparison: (3, 7) gives -1, (7, 3) gives 1, equal values give 0.
   */
  private static int compareInts(int first, int second) {
    return first > second ? 1 : (second > first ? -1 : 0);
  }

  /**
   * Fetches the master playlist on the calling thread, saves its text as index.m3u8 in the offline
   * path, then has STRHlsDownloadUtil.modifyManifest2Local rewrite that file for the chosen stream
   * keys and first variant. The variable definitions it returns are kept for later playlist
   * rewrites. Failures are sent to the error listener and not thrown, so download() carries on
   * either way.
   */
  private void downloadMasterPlayList(
      Uri masterPlayListUri,
      com.google.android.exoplayer2.source.hls.playlist.d.b firstVariant,
      List<f> streamKeys
      ) {

    // Must be set before the request is made so the cookie jar keeps this response's cookies.
    mManifestUrl = masterPlayListUri;

    Request.Builder builder = new Request.Builder()
        .url(masterPlayListUri.toString());

    Request request = builder.build();

    Call masterCall = getOkHttpClient().newCall(request);
    // Same handler shape as the segment requests, but invoked directly below rather than enqueued.
    Callback masterCallback = new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        if (call.isCanceled()) {
          return;
        }
        call.cancel();
        notifyExceptionListener(new STRDownloadException(
            DownloadError.ERROR_DOWNLOAD_FAILURE, e.getMessage(), ""
        ));
      }

      @Override
      public void onResponse(Call call, Response response) {
        if (call.isCanceled()) {
          return;
        }

        try {
          if (response.isSuccessful()) {
            StringBuilder stringBuilder = new StringBuilder();
            InputStream inputStream = response.body().byteStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String s;
            while ((s = bufferedReader.readLine()) != null) {
              // readLine strips the original line endings; each line, the last included, is
              // re-terminated with LINE_SEPARATOR.
              stringBuilder.append(s).append(LINE_SEPARATOR);
            }

            // write m3u8
            String contents = stringBuilder.toString();
            // Any existing index.m3u8 in the offline path is overwritten.
            File assetFile = new File(STROfflinePlaybackManager.getInstance().getPath(), "index.m3u8");
            BufferedSink sink = Okio.buffer(Okio.sink(assetFile));
            sink.write(contents.getBytes()).flush();
            sink.close();

            // The file is written and closed first because the rewrite works on the file, not on
            // the text held here.
            Map<String, String> variableDefinitions = STRHlsDownloadUtil.modifyManifest2Local(
                mManifestUrl.toString(),
                assetFile,
                streamKeys,
                firstVariant
            );
            masterVariableDefinitions = variableDefinitions;
          } else {
            notifyExceptionListener(new STRDownloadException(
                DownloadError.ERROR_DOWNLOAD_FAILURE, response.toString(), ""
            ));
          }
        } catch (Exception e) {
          notifyExceptionListener(e);
        }
        // Reached after a success, a non-successful status or a caught exception.
        response.close();
      }
    };
    try {
      // execute() blocks until the response arrives; an IOException from it goes through the same
      // failure handling an enqueued call would get.
      masterCallback.onResponse(masterCall, masterCall.execute());
    } catch (IOException e) {
      masterCallback.onFailure(masterCall, e);
    }
  }

  /**
   * Enqueues one asynchronous GET for a segment. KEY bodies are kept in memory in keyBytes; other
   * bodies go to a file named by localFileName, or by the URL's encoded path segments joined with
   * STRUtil.join when that is null, and PLAYLIST files are then rewritten with the master variable
   * definitions. Only a response handled without error reaches checkRequestCount, so a failed
   * segment is reported but never counted.
   */
  private void downloadSegment(Segment segment, Map<String, String> masterVariableDefinitions) {
    Uri uri = segment.dataSpec.a_4;
    int type = segment.type;

    Request.Builder builder = new Request.Builder()
        .url(uri.toString())
        .tag(DOWNLOAD_TAG);

    Request request = builder.build();

    getOkHttpClient().newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // After cancel() the dispatcher cancels queued and running calls; their failures end here
        // silently instead of reaching the error listener.
        if (call.isCanceled()) {
          return;
        }
        call.cancel();
        notifyExceptionListener(new STRDownloadException(
            DownloadError.ERROR_DOWNLOAD_FAILURE, e.getMessage(), ""
        ));
      }

      @Override
      public void onResponse(Call call, Response response) {
        if (call.isCanceled()) {
          return;
        }

        try {
          if (!response.isSuccessful()) {
            notifyExceptionListener(new STRDownloadException(
                DownloadError.ERROR_DOWNLOAD_FAILURE, response.toString(),""));
            return;
          }

          // A response without body or source is still counted as done, with nothing written.
          if (response.body() != null && response.body().source() != null) {
            BufferedSource source = response.body().source();
            if (type == Segment.KEY) {
              // Each KEY response replaces keyBytes; checkRequestCount stores whatever value is
              // present the first time it runs with a non-null key.
              keyBytes = source.readByteArray();
            } else {
              String localFileName = segment.localFileName;
              if (localFileName == null) {
                // For a path /a/b/seg1.ts the encoded segments are a, b and seg1.ts; STRUtil.join
                // decides how they are combined into one name.
                localFileName = STRUtil.join(call.request().url().encodedPathSegments());
              }

              File assetFile = new File(STROfflinePlaybackManager.getInstance().getPath(), localFileName);
              // The offline path plus "." canonicalises to the folder itself, giving the base for
              // the containment check.
              File downloadFolder = new File(STROfflinePlaybackManager.getInstance().getPath(), ".");
              // Rejects names such as ../x.ts that resolve outside the download folder; the
              // IOException is caught below and reported like any other failure.
              if (!isInsideFolder(downloadFolder, assetFile)) {
                throw new IOException("Invalid local file name: " + localFileName);
              }
              // Files that already exist are not written again
              if (!assetFile.exists()) {
                BufferedSink sink = Okio.buffer(Okio.sink(assetFile));
                try {
                  // On a failed copy the partial file is deleted, so a later attempt does not skip
                  // it as already existing.
                  sink.writeAll(source);
                } catch (IOException e) {
                  try {
                    sink.close();
                  } finally {
                    assetFile.delete();
                  }
                  throw e;
                }
                sink.close();

                // Only a newly written playlist is rewritten; a playlist file that already exists
                // is left as it is.
                if (type == Segment.PLAYLIST) {
                  STRHlsDownloadUtil.modifyPlayList2Local(assetFile, uri.toString(), masterVariableDefinitions);
                }
              }
            }
            // OkHttp reports -1 when the length is unknown, for example on chunked responses; such
            // bodies add nothing to downloadedBytes.
            long contentLength = response.body().contentLength();
            if (contentLength > 0) {
              downloadedBytes.addAndGet(contentLength);
            }
          }
        } catch (Exception e) {
          notifyExceptionListener(e);
          return;
        } finally {
          // Closes the response on every path, including the early return for a non-successful
          // status.
          response.close();
        }
        // Placed after the try so it runs only when no exception was caught.
        checkRequestCount();
      }
    });
  }

  /**
   * Both paths are canonicalised, resolving "." and ".." and symbolic links, and a trailing
   * separator is forced on the folder so that /data/dl does not accept /data/dl2/x as inside.
   */
  private static boolean isInsideFolder(File folder, File file) throws IOException {
    String folderPath = folder.getCanonicalPath();
    if (!folderPath.endsWith(File.separator)) {
      folderPath += File.separator;
    }
    return file.getCanonicalPath().startsWith(folderPath);
  }

  /**
   * @return A {@link h} for a compressible data type that loads the contents of
   *     {@code uri}.
   */
  protected static h getCompressibleDataSpec(Uri uri) {
    return new h(uri, 0L, -1L, null, 1);
  }

  /**
   * Loads and parses the manifest.
   *
   * @param dataSource The {@link com.google.android.exoplayer2.upstream.f} from which the manifest should be read.
   * @param dataSpec A {@link h} for the manifest.
   * @return The manifest.
   * @throws StreaksParserException Thrown when an error occurs parsing the manifest.
   */
  protected abstract M getManifest(com.google.android.exoplayer2.upstream.f dataSource, h dataSpec)
      throws StreaksParserException;

  /**
   * Returns the list of {@link STRHlsSegmentDownloader.Segment}s that need to be downloaded for the manifest.
   *
   * @param dataSource The {@link com.google.android.exoplayer2.upstream.f} from which data should be read.
   * @param manifest The manifest.
   * @param allowIncompleteList Whether the returned {@link Segment}s can form an incomplete list of
   *     {@link Segment}s.
   * @return The {@link Segment}s to download.
   * @throws StreaksParserException Thrown when an error occurs parsing the manifest.
   */
  protected abstract List<Segment> getSegments(
      com.google.android.exoplayer2.upstream.f dataSource, M manifest, boolean allowIncompleteList) throws StreaksParserException;

  /**
   * Called from OkHttp callback threads as well as the caller's thread; with no listener set,
   * errors are dropped.
   */
  protected void notifyExceptionListener(Exception e) {
    if(mDownloadErrorListener != null) {
      mDownloadErrorListener.onError(e);
    }
  }

  public final void remove() {
  }

  @Override
  public void removeErrorListener() {
    mDownloadErrorListener = null;
  }

  /**
   * Returns the percentage of this download that has been completed, or {@link Float#NaN} if
   * the total number of segments to download is unknown.
   */
  private float getDownloadPercentage() {
    // The volatile total is read once into a local so both checks and the division see the same
    // value.
    int totalSegments = this.totalSegments;
    int downloadedSegments = this.downloadedSegments.get();
    if (totalSegments == -1 || downloadedSegments == -1) {
      return Float.NaN;
    }
    // An empty download counts as complete instead of dividing by zero.
    if (totalSegments == 0) {
      return 100f;
    }
    // Example: 3 segments done of 12 gives 300 / 12 = 25.0.
    return (downloadedSegments * 100f) / totalSegments;
  }


  /**
   * Lazily builds one client shared by the master playlist request and every segment request, so
   * cancel() reaches all of them through its dispatcher and all go through mCookieJar. Its first
   * call comes from download() on the caller's thread, before any segment callback can run.
   */
  private OkHttpClient getOkHttpClient() {
    if(mClient != null) {
      return mClient;
    }

    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    mClient = builder
        .connectTimeout(DEFAULT_TIMEOUT_MINUTE, TimeUnit.MINUTES)
        .readTimeout(DEFAULT_TIMEOUT_MINUTE, TimeUnit.MINUTES)
        .writeTimeout(DEFAULT_TIMEOUT_MINUTE, TimeUnit.MINUTES)
        .cookieJar(mCookieJar).build();
    return mClient;
  }

  private void notifyListener() {
    if (mListener != null) {
      // The content length is always passed as -1; the percentage is based on segment counts.
      mListener.onProgress(-1L, downloadedBytes.get(), getDownloadPercentage());
    }
  }

  /**
   * -1 marks the counters as unset, which makes getDownloadPercentage return NaN.
   */
  private void resetCounters() {
    totalSegments = -1;
    downloadedSegments = new AtomicInteger(-1);
    downloadedBytes = new AtomicLong(-1L);
  }

  /**
   * Scores 4 for an exact match, 3 when one tag is a prefix of the other, 2 when the first parts
   * returned by c0.b for "-" agree, and 0 otherwise. The exact check runs before normalisation, so
   * "und" against "und" still scores 4.
   */
  protected static int getFormatLanguageScore(
      StreaksFormat format, String languageSelection, boolean allowUndeterminedFormatLanguage) {
    if (!TextUtils.isEmpty(languageSelection) && languageSelection.equals(format.language)) {
      // Exact match of language.
      return 4;
    }
    languageSelection = normalizeUndeterminedLanguageToNull(languageSelection);
    String formatLanguage = normalizeUndeterminedLanguageToNull(format.language);
    if (formatLanguage == null || languageSelection == null) {
      // A known track language against an empty or "und" selection always scores 0; an
      // undetermined track scores 1 only when allowUndeterminedFormatLanguage is true.
      return allowUndeterminedFormatLanguage && formatLanguage == null ? 1 : 0;
    }
    // The prefix test works on raw strings, so "en" also matches "eng".
    if (formatLanguage.startsWith(languageSelection) || languageSelection.startsWith(formatLanguage)) {
      // Partial match where one language is a subset of the other (e.g. "zh-hans" and "zh-hans-hk").
      return 3;
    }
    String formatMainLanguage = c0.b(formatLanguage, "-")[0];
    String selectionMainLanguage = c0.b(languageSelection, "-")[0];
    if (formatMainLanguage.equals(selectionMainLanguage)) {
      // Partial match where only the main language tag is the same (e.g. "fr-fr" and "fr-ca").
      return 2;
    }
    return 0;
  }

  /**
   * Empty strings and "und" both become null, so callers treat them the same as a missing
   * language.
   */
  protected static String normalizeUndeterminedLanguageToNull(String language) {
    return TextUtils.isEmpty(language) || TextUtils.equals(language, "und")
        ? null
        : language;
  }

  /**
   * Given viewport dimensions and video dimensions, computes the maximum size of the video as it will
   * be rendered to fit inside of the viewport.
   */
  private static Point getMaxVideoSizeInViewport(
      boolean orientationMayChange,
      int viewportWidth,
      int viewportHeight,
      int videoWidth,
      int videoHeight
  ) {
    // Example: a 1920x1080 video in a 1080x1920 viewport has the opposite orientation, so with
    // rotation allowed the viewport is treated as 1920x1080.
    if (orientationMayChange && (videoWidth > videoHeight) != (viewportWidth > viewportHeight)) {
      // Rotation is allowed, and the video will be larger in the rotated viewport.
      int tempViewportWidth = viewportWidth;
      viewportWidth = viewportHeight;
      viewportHeight = tempViewportWidth;
    }

    // Compares aspect ratios by cross-multiplication without division. For a 1280x720 video in a
    // 1920x1080 viewport both products are 1382400, so width is the limiting side and the fitted
    // width is 1920.
    if (videoWidth * viewportHeight >= videoHeight * viewportWidth) {
      // Horizontal letter-boxing along top and bottom.
      return new Point(viewportWidth, c0.a(viewportWidth * videoHeight, videoWidth));
    } else {
      // Vertical letter-boxing along edges.
      return new Point(c0.a(viewportHeight * videoWidth, videoHeight), viewportHeight);
    }
  }

  /**
   * Returns the indices of the variants that are kept after dropping those larger than needed to
   * fill the viewport.
   */
  private static List<Integer> getViewportFilteredTrackIndices(List<com.google.android.exoplayer2.source.hls.playlist.d.b> variants, int viewportWidth, int viewportHeight, boolean orientationMayChange) {
    // Starts with every index; whatever is returned keeps the original order.
    ArrayList<Integer> allIndices = new ArrayList<>(variants.size());
    for (int i = 0; i < variants.size(); i++) {
      allIndices.add(i);
    }

    // An unset viewport, the builder's Integer.MAX_VALUE default, keeps every variant, including
    // those of unknown size.
    if (viewportWidth == Integer.MAX_VALUE || viewportHeight == Integer.MAX_VALUE) {
      return allIndices;
    }

    // Finds the smallest pixel count among variants that already fill the viewport. Example: a
    // 1920x1080 viewport with variants 1280x720, 1920x1080 and 3840x2160 sets the maximum to
    // 2073600, so only 3840x2160 is removed below.
    int maxVideoPixelsToRetain = Integer.MAX_VALUE;
    for (int i = 0; i < variants.size(); i++) {
      com.google.android.exoplayer2.source.hls.playlist.d.b video = variants.get(i);
      StreaksFormat format = video.b;
      if (format.width <= 0 || format.height <= 0) {
        // Unknown sized video.
        continue;
      }
      Point maxVideoSizeInViewport =
          getMaxVideoSizeInViewport(
              orientationMayChange, viewportWidth, viewportHeight, format.width, format.height);
      int videoPixels = format.width * format.height;
      if (format.width >= (int) (maxVideoSizeInViewport.x * FRACTION_TO_CONSIDER_FULLSCREEN)
          && format.height >= (int) (maxVideoSizeInViewport.y * FRACTION_TO_CONSIDER_FULLSCREEN)
          && videoPixels < maxVideoPixelsToRetain) {
        maxVideoPixelsToRetain = videoPixels;
      }
    }

    // When no variant fills the viewport, nothing is removed.
    if (maxVideoPixelsToRetain != Integer.MAX_VALUE) {
      // Remove any tracks with more pixels than the computed maximum. At least one track (the one with
      // maxVideoPixelsToRetain pixels) is guaranteed not to be removed, since we only remove tracks
      // with more pixels than that.
      for (int i = allIndices.size() - 1; i >= 0; i--) {
        int pixelCount = variants.get(allIndices.get(i)).b.getPixelCount();
        if (pixelCount == -1 || pixelCount > maxVideoPixelsToRetain) {
          allIndices.remove(i);
        }
      }
    }

    return allIndices;
  }

  /**
   * Narrows the variants to one category before scoring: only those with video when any has it,
   * otherwise every variant that is not audio-only, otherwise all. Example: categories 2, 1, -1
   * keep index 0; categories 1, -1 keep index 1; all 1 keep every index.
   */
  private static com.google.android.exoplayer2.source.hls.playlist.d.b selectVideoTrack(com.google.android.exoplayer2.source.hls.playlist.d playlist, TrackSelectParams params) {
    List<com.google.android.exoplayer2.source.hls.playlist.d.b> videos = playlist.f;
    if (videos == null || videos.size() == 0) {
      return null;
    }

    int variantCount = videos.size();
    int[] variantCategory = new int[variantCount];
    int videoCount = 0;
    int audioOnlyCount = 0;

    // Classify each variant: 2 = has video, 1 = audio only, -1 = unknown
    for (int i = 0; i < variantCount; i++) {
      StreaksFormat variant = videos.get(i).b;
      if (variant.height > 0 || c0.a(variant.codecs, 2) != null) {
        variantCategory[i] = 2;
        videoCount++;
      } else if (c0.a(variant.codecs, 1) != null) {
        variantCategory[i] = 1;
        audioOnlyCount++;
      } else {
        variantCategory[i] = -1;
      }
    }

    boolean videoOnly;
    boolean excludeAudioOnly;
    int filteredTrackCount;
    if (videoCount > 0) {
      videoOnly = true;
      excludeAudioOnly = false;
      filteredTrackCount = videoCount;
    } else if (audioOnlyCount < variantCount) {
      filteredTrackCount = variantCount - audioOnlyCount;
      videoOnly = false;
      excludeAudioOnly = true;
    } else {
      filteredTrackCount = variantCount;
      videoOnly = false;
      excludeAudioOnly = false;
    }

    // Filter video
    int[] trackFormatIndices = new int[filteredTrackCount];
    int counter = 0;
    for (int i = 0; i < variantCount; i++) {
      if ((!videoOnly || variantCategory[i] == 2) && (!excludeAudioOnly || variantCategory[i] != 1)) {
        com.google.android.exoplayer2.source.hls.playlist.d.b variant = playlist.f.get(i);
        trackFormatIndices[counter++] = i;
      }
    }

    return selectVideoVariantFromFilteredValue(videos, params, trackFormatIndices);
  }

  /**
   * Scores each candidate 2 when it passes the viewport filter and every size and bitrate bound,
   * where -1 values always pass, and 1 otherwise; the highest score wins. Ties among in-bound
   * candidates go to the larger pixel count, then the higher bitrate, and ties among out-of-bound
   * candidates go to the smaller. With forceLowestBitrate, a differing bitrate decides first and
   * the lower one wins.
   */
  public static com.google.android.exoplayer2.source.hls.playlist.d.b selectVideoVariantFromFilteredValue(List<com.google.android.exoplayer2.source.hls.playlist.d.b> videos, TrackSelectParams params, int[] trackFormatIndices) {

    if (videos == null || videos.size() == 0) {
      return null;
    }

    int selectedVariantIndex = -1;
    int selectedTrackScore = 0;
    int selectedBitrate = -1;
    int selectedPixelCount = -1;
    // Rotation is allowed, so a portrait viewport is turned when judging landscape video.
    List<Integer> viewportFilteredTrackIndices =
        getViewportFilteredTrackIndices(
            videos,
            params.viewportWidth,
            params.viewportHeight,
            /* orientationMayChange= */ true);
    for (int i = 0; i < trackFormatIndices.length; i++) {
      int trackIndex = trackFormatIndices[i];
      com.google.android.exoplayer2.source.hls.playlist.d.b variant = videos.get(trackFormatIndices[i]);
      StreaksFormat format = variant.b;
      // Uses the index into the full variant list, matching the indices the viewport filter
      // returns.
      boolean isWithinConstraints =
          viewportFilteredTrackIndices.contains(trackFormatIndices[i])
              && (format.width == -1 || format.width <= params.maxVideoWidth)
              && (format.height == -1 || format.height <= params.maxVideoHeight)
              && (format.width == -1 || format.width >= params.minVideoWidth)
              && (format.height == -1 || format.height >= params.minVideoHeight)
              && (format.bitrate == -1 || format.bitrate <= params.maxVideoBitrate);

      int trackScore = isWithinConstraints ? 2 : 1;
      // Any candidate beats the starting score of 0, so the first index is always taken and the
      // result is null only when trackFormatIndices is empty.
      boolean isTrackSupported = trackScore > selectedTrackScore;
      if (trackScore == selectedTrackScore) {
        int bitrateComparison = compareFormatValues(format.bitrate, selectedBitrate);
        if (params.forceLowestBitrate && bitrateComparison != 0) {
          // Use bitrates to break ties if the track selection is forced to lowest. If bitrates are
          // equal, fall through and compare pixel counts.
          isTrackSupported = bitrateComparison < 0;
        } else {
          int formatPixelCount = format.getPixelCount();
          int comparisonResult;
          if (formatPixelCount != selectedPixelCount) {
            comparisonResult = compareFormatValues(formatPixelCount, selectedPixelCount);
          } else {
            comparisonResult = compareFormatValues(format.bitrate, selectedBitrate);
          }
          // Example with no viewport set and maxVideoSize(1280, 720): variants 1920x1080, 1280x720
          // and 640x360 score 1, 2 and 2, and 1280x720 wins on pixel count.
          isTrackSupported = isWithinConstraints ? comparisonResult > 0 : comparisonResult < 0;
        }
      }
      if (isTrackSupported) {
        selectedVariantIndex = trackIndex;
        selectedTrackScore = trackScore;
        selectedBitrate = format.bitrate;
        selectedPixelCount = format.getPixelCount();
      }
    }

    // Video track selection completed
    com.google.android.exoplayer2.source.hls.playlist.d.b finalSelectedVideoVariant =
        (selectedVariantIndex != -1) ? videos.get(selectedVariantIndex) : null;
    return finalSelectedVideoVariant;
  }

  @Override
  public void cancel() {
    // The error listener stays set; only the progress listener is dropped.
    isCanceled.set(true);
    if (mClient != null) {
      mClient.dispatcher().cancelAll();
    }
    mListener = null;
  }

  /**
   * The manifest and master playlist are loaded synchronously, then every segment download is
   * started asynchronously and the method returns. Completion and errors arrive only through the
   * listener and the error listener.
   */
  @Override
  public final void download(b.a listener) throws StreaksParserException {
    mListener = listener;
    // Runs on the caller's thread; a StreaksParserException reaches the caller directly.
    M manifest = getManifest(dataSource, manifestDataSpec);

    // Automatic choice only when no keys were given and the manifest is a master playlist.
    // selectTracks appends to streamKeys and returns that same list, so the identity check stops
    // the keys being added twice.
    if (streamKeys.isEmpty() && manifest instanceof com.google.android.exoplayer2.source.hls.playlist.d) {
      List<f> streamKeySelection = selectTracks((com.google.android.exoplayer2.source.hls.playlist.d)manifest, trackSelectParams);
      if (streamKeySelection != null && streamKeySelection != streamKeys) {
        streamKeys.addAll(streamKeySelection);
      }
    }

    if (!streamKeys.isEmpty()) {
      // Runs only with keys present; with none the whole manifest is kept.
      manifest = (M)manifest.a(streamKeys);
    }

    if (manifest instanceof com.google.android.exoplayer2.source.hls.playlist.d) {
      com.google.android.exoplayer2.source.hls.playlist.d hlsPlaylist = (com.google.android.exoplayer2.source.hls.playlist.d)manifest;
      // Takes the first variant left after narrowing.
      com.google.android.exoplayer2.source.hls.playlist.d.b variant = hlsPlaylist.f.get(0);
      String audioGroupId = variant.d;
      String subtitleGroupId = variant.e;

      // Group ids of the first alternate audio and subtitle renditions, when any exist, replace
      // the ones the variant names itself.
      if (hlsPlaylist.h != null && hlsPlaylist.h.size() != 0) {
        audioGroupId = hlsPlaylist.h.get(0).c;
      }

      if (hlsPlaylist.i != null && hlsPlaylist.i.size() != 0) {
        subtitleGroupId = hlsPlaylist.i.get(0).c;
      }

      // A new variant that keeps the first one's first two values and carries the chosen group
      // ids; it is what the index.m3u8 rewrite receives.
      com.google.android.exoplayer2.source.hls.playlist.d.b firstVariant = new com.google.android.exoplayer2.source.hls.playlist.d.b(variant.a, variant.b, null, audioGroupId, subtitleGroupId, null);

      // The manifest's own URI also becomes mManifestUrl for the cookie jar.
      downloadMasterPlayList(manifestDataSpec.a_4, firstVariant, streamKeys);
    }

    List<Segment> segments = getSegments(dataSource, manifest, false);
    int numSegments = segments.size();

    // KEY and PLAYLIST segments are all kept; media segments are de-duplicated by URI string, the
    // first segment seen for each URI winning, and null or empty URIs are skipped. Example: one
    // key plus three media segments sharing a URI gives a total of 2 requests.
    Map<String, Segment> plainUris = new HashMap<>();
    List<Segment> requiredSegments = new ArrayList<>();

    for (int j = 0; j < numSegments; j++) {
      Segment segment = segments.get(j);
      if(segment.type == Segment.KEY || segment.type == Segment.PLAYLIST) {
         requiredSegments.add(segment);
      } else {
        if(segment.dataSpec.a_4 == null) {
          continue;
        }
        Uri uri = segment.dataSpec.a_4;
        if (uri != null && !TextUtils.isEmpty(uri.toString()) && !plainUris.containsKey(uri.toString())) {
          plainUris.put(uri.toString(), segment);
        }
      }
    }

    // Set before anything is enqueued, so no callback ever sees the -1 placeholders.
    totalSegments = requiredSegments.size() + plainUris.size();
    downloadedSegments = new AtomicInteger(0);
    downloadedBytes = new AtomicLong(0);

    // The map passed to each request is whatever masterVariableDefinitions holds at enqueue time.
    // It is assigned by the master playlist download above, which completes before this point.
    for (Segment segment : requiredSegments) {
      if(segment == null) {
        numSegments--;
        continue;
      }
      downloadSegment(segment, masterVariableDefinitions);
    }

    // Keys and playlists are enqueued ahead of media, whose order follows the HashMap; callbacks
    // may still finish in any order.
    for (String key : plainUris.keySet()) {
      Segment segment = plainUris.get(key);
      if(segment == null) {
        numSegments--;
        continue;
      }
      downloadSegment(segment, masterVariableDefinitions);
    }
    if (listener != null) {
      ProgressNotifier progressNotifier = new ProgressNotifier(listener, 0, numSegments, 0, 0);
    }

  }

  @Override
  public void removeListener() {
    mListener = null;
  }

  @Override
  public void setDownloadErrorListener(StreaksDownloadErrorListener listener) {
    mDownloadErrorListener = listener;
  }

  /**
   * Appends to this downloader's streamKeys and returns that same list: one key for the chosen
   * video variant, one for the best audio rendition when playlist.k is null and renditions exist,
   * and one for the best subtitle rendition when any exist. Keys are built with 0 followed by 0, 1
   * or 2 for video, audio and subtitle. Returns null without adding anything when params is null,
   * there are no variants or no variant is chosen.
   */
  public List<f> selectTracks(com.google.android.exoplayer2.source.hls.playlist.d playlist, TrackSelectParams params) {
    if (params == null) {
      return null;
    }

    List<com.google.android.exoplayer2.source.hls.playlist.d.b> videos = playlist.f;
    if (videos == null || videos.size() == 0) {
      return null;
    }

    com.google.android.exoplayer2.source.hls.playlist.d.b selectedVideoVariant = selectVideoTrack(playlist, params);

    if(selectedVideoVariant == null) {
      return null;
    }

    // indexOf finds the chosen variant's first position in the full list.
    streamKeys.add(new f(0, 0, videos.indexOf(selectedVideoVariant)));

    // Select audio track (only works with alternate audio)
    String selectedAudioLanguage = null;
    if(playlist.k == null) {
      AudioTrackScore selectedAudioScore = null;
      int selectedAudioIndex = -1;

      int audioTrackCount = playlist.h.size();
      for (int i = 0; i < audioTrackCount; i++) {
        StreaksFormat track = playlist.h.get(i).b;
        AudioTrackScore audioScore = new AudioTrackScore(track, params);
        // Only a strictly greater score replaces the best, so on a full tie the earliest rendition
        // wins; its language then guides the subtitle choice.
        if (selectedAudioScore == null || audioScore.compareTo(selectedAudioScore) > 0) {
          selectedAudioScore = audioScore;
          selectedAudioIndex = i;
          selectedAudioLanguage = track.language;
        }
      }

      if (selectedAudioIndex != -1) {
        streamKeys.add(new f(0, 1, selectedAudioIndex));
      }

    }

    // Select subtitle (only works with alternate subtitle)
    TextTrackScore selectedSubtitleScore = null;
    int selectedSubtitleIndex = -1;

    int subtitleTrackCount = playlist.i.size();
    for (int j = 0; j < subtitleTrackCount; j++) {
      StreaksFormat track = playlist.i.get(j).b;
      // With no audio chosen, the audio language is null and subtitles without a language score 1
      // on that criterion.
      TextTrackScore textScore = new TextTrackScore(track, params, selectedAudioLanguage);
      if (selectedSubtitleScore == null || textScore.compareTo(selectedSubtitleScore) > 0) {
        selectedSubtitleScore = textScore;
        selectedSubtitleIndex = j;
      }
    }

    if (selectedSubtitleIndex != -1) {
      streamKeys.add(new f(0, 2, selectedSubtitleIndex));
    }

    return streamKeys;
  }

  /**
   * Keeps running byte and segment totals for one listener and reports a percentage by bytes when
   * a content length is known, otherwise by segments, otherwise -1.
   */
  private static final class ProgressNotifier {

    private final b.a progressListener;
    private final long contentLength;
    private final int totalSegments;

    private long bytesDownloaded;
    private int segmentsDownloaded;

    public ProgressNotifier(
        b.a progressListener,
        long contentLength,
        int totalSegments,
        long bytesDownloaded,
        int segmentsDownloaded) {
      this.progressListener = progressListener;
      this.contentLength = contentLength;
      this.totalSegments = totalSegments;
      this.bytesDownloaded = bytesDownloaded;
      this.segmentsDownloaded = segmentsDownloaded;
    }

    /**
     * Example: content length 0 with 4 of 10 segments done gives 40.0; content length 2000 with
     * 500 bytes gives 25.0.
     */
    private float getPercentDownloaded() {
      if (contentLength != -1L && contentLength != 0) {
        float downloadedLength = bytesDownloaded;
        return (downloadedLength * 100f) / contentLength;
      } else if (totalSegments != 0) {
        float segmentsDone = segmentsDownloaded;
        return (segmentsDone * 100f) / totalSegments;
      } else {
        return -1f;
      }
    }

    public void onProgress(long requestLength, long bytesDownloaded, long newBytes) {
      // newBytes is added to the running total before reporting.
      this.bytesDownloaded += newBytes;
      progressListener.onProgress(contentLength, this.bytesDownloaded, getPercentDownloaded());
    }

    public void onSegmentDownloaded() {
      segmentsDownloaded++;
      progressListener.onProgress(contentLength, bytesDownloaded, getPercentDownloaded());
    }
  }

  /**
   * One download unit: a request spec plus a type that decides how downloadSegment treats the
   * body. type starts as MEDIA and localFileName as null, which makes the file name come from the
   * URL path; compareTo compares startTimeUs through c0.b.
   */
  protected static class Segment implements Comparable<Segment> {

    public @interface SegmentType {}

    /**
     * KEY bodies stay in memory, PLAYLIST files are rewritten after saving, MEDIA files are saved
     * unchanged; download() never de-duplicates KEY or PLAYLIST segments.
     */
    public static final int KEY = 1;
    public static final int PLAYLIST = 2;
    public static final int MEDIA = 3;

    public int type = Segment.MEDIA;
    public String localFileName;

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

  /**
   * Precomputes one audio rendition's ranking inputs. compareTo ranks by preferred-language score,
   * then being within the bitrate and channel limits, then lower bitrate or channel count when
   * forced, the default flag, the position and quality of the locale-language match, and finally
   * channel count then bitrate, where higher wins for in-limit renditions and lower for the rest.
   */
  protected static class AudioTrackScore implements Comparable<AudioTrackScore> {
    public static final String TAG = "AudioTrackScore";

    private final TrackSelectParams parameters;
    public final boolean isWithinConstraints;
    private final boolean isDefaultSelectionFlag;
    private final int preferredLanguageScore;
    private final int localeLanguageMatchIndex;
    private final int localeLanguageScore;
    private final int channelCount;
    private final int bitrate;
    private final String language;

    public AudioTrackScore(StreaksFormat format, TrackSelectParams parameters) {
      this.parameters = parameters;
      this.language = normalizeUndeterminedLanguageToNull(format.language);
      preferredLanguageScore =
          getFormatLanguageScore(
              format, parameters.preferredAudioLanguage, /* allowUndeterminedFormatLanguage= */ false);
      // The lowest bit of selectionFlags sets isDefaultSelectionFlag.
      isDefaultSelectionFlag = (format.selectionFlags & 1) != 0;
      channelCount = format.channelCount;
      bitrate = format.bitrate;
      // Unknown values (-1) always pass; with builder defaults both limits are Integer.MAX_VALUE,
      // so every rendition is within limits.
      isWithinConstraints =
          (bitrate == -1 || bitrate <= parameters.maxAudioBitrate)
              && (channelCount == -1 || channelCount <= parameters.maxAudioChannelCount);
      // Walks localeLanguages in order and stops at the first entry scoring above 0; no match
      // leaves index Integer.MAX_VALUE and score 0, which rank lowest in compareTo.
      String[] localeLanguages = c0.c();
      int bestLocaleMatchIndex = Integer.MAX_VALUE;
      int bestLocaleMatchScore = 0;
      for (int i = 0; i < localeLanguages.length; i++) {
        int score =
            getFormatLanguageScore(format, localeLanguages[i], /* allowUndeterminedFormatLanguage= */ false);
        if (score > 0) {
          bestLocaleMatchIndex = i;
          bestLocaleMatchScore = score;
          break;
        }
      }
      localeLanguageMatchIndex = bestLocaleMatchIndex;
      localeLanguageScore = bestLocaleMatchScore;
    }

    @Override
    public int compareTo(AudioTrackScore other) {
      if (preferredLanguageScore != other.preferredLanguageScore) {
        // Prefer matching the preferred language.
        return compareInts(preferredLanguageScore, other.preferredLanguageScore);
      } else if (isWithinConstraints != other.isWithinConstraints) {
        // Prefer stream within the constraints.
        return isWithinConstraints ? 1 : -1;
      } else if (parameters.forceLowestBitrate) {
        // Use bitrate as a tie breaker, preferring the lower bitrate.
        int compareFormatValues = compareFormatValues(bitrate, other.bitrate);
        if (compareFormatValues != 0) {
          return compareFormatValues > 0 ? -1 : 1;
        }
      }
      // Still checked when forceLowestBitrate is set but the bitrates are equal, because that
      // branch returns only on a difference.
      if (parameters.forceLowestChannelCount) {
        // Use channel count as a tie breaker, preferring the lower channel count.
        int compareFormatValues = compareInts(channelCount, other.channelCount);
        if (compareFormatValues != 0) {
          return compareFormatValues > 0 ? -1 : 1;
        }
      }
      if (isDefaultSelectionFlag != other.isDefaultSelectionFlag) {
        // Prefer default stream.
        return isDefaultSelectionFlag ? 1 : -1;
      } else if (localeLanguageMatchIndex != other.localeLanguageMatchIndex) {
        // Prefer better country-specific language match.
        return -compareInts(localeLanguageMatchIndex, other.localeLanguageMatchIndex);
      } else if (localeLanguageScore != other.localeLanguageScore) {
        // Prefer better country-independent language match.
        return compareInts(localeLanguageScore, other.localeLanguageScore);
      } else {
        // Final tie-break direction depends on this rendition's own isWithinConstraints.
        int compareValue = isWithinConstraints ? 1 : -1;
        if (channelCount != other.channelCount) {
          return compareValue * compareInts(channelCount, other.channelCount);
        } else if (c0.a(this.language, other.language)) {
          return compareValue * compareInts(bitrate, other.bitrate);
        } else {
          return 0;
        }
      }
    }
  }

  /**
   * Ranks one subtitle rendition by preferred-text-language score, then the default flag, then how
   * well it matches the language of the selected audio.
   */
  protected static class TextTrackScore implements Comparable<TextTrackScore> {
    public final boolean isWithinConstraints;
    private final boolean isDefault;
    private final int preferredLanguageScore;
    private final int selectedAudioLanguageScore;

    public TextTrackScore(
        StreaksFormat format, TrackSelectParams parameters, String selectedAudioLanguage) {
      isDefault = (format.selectionFlags & 1) != 0;
      // The value-2 bit of selectionFlags sets isForced.
      boolean isForced = (format.selectionFlags & 2) != 0;
      preferredLanguageScore =
          getFormatLanguageScore(
              format,
              parameters.preferredTextLanguage,
              /* allowUndeterminedFormatLanguage= */ false);
      // The undetermined-language allowance is on only when the audio language is null, empty or
      // "und"; then a subtitle without a language scores 1 and beats tagged ones at this step.
      selectedAudioLanguageScore =
          getFormatLanguageScore(
              format,
              selectedAudioLanguage,
              /* allowUndeterminedFormatLanguage= */ normalizeUndeterminedLanguageToNull(
                  selectedAudioLanguage) == null);
      // True when the rendition matches the preferred text language, is default, or is forced and
      // matches the audio language.
      isWithinConstraints =
          preferredLanguageScore > 0 || (isDefault || (isForced && selectedAudioLanguageScore > 0));
    }
    
    @Override
    public int compareTo(TextTrackScore other) {
      if (preferredLanguageScore != other.preferredLanguageScore) {
        // Prefer matching the preferred language.
        return compareInts(preferredLanguageScore, other.preferredLanguageScore);
      } else if (isDefault != other.isDefault) {
        // Prefer default stream.
        return isDefault ? 1 : -1;
      } else if (selectedAudioLanguageScore != other.selectedAudioLanguageScore) {
        // Prefer better match to the language of the selected audio stream.
        return compareInts(selectedAudioLanguageScore, other.selectedAudioLanguageScore);
      } else {
        return 0;
      }
    }
  }

  /**
   * Immutable limits and preferences read by the video choice, AudioTrackScore and TextTrackScore;
   * the constructor stores each argument as given.
   */
  public static class TrackSelectParams {
    public final String preferredAudioLanguage;
    public final String preferredTextLanguage;
    public final int maxVideoWidth;
    public final int maxVideoHeight;
    public final int minVideoWidth;
    public final int minVideoHeight;
    public final int maxVideoBitrate;
    public final int maxAudioChannelCount;
    public final int maxAudioBitrate;
    public final boolean forceLowestBitrate;
    public final boolean forceLowestChannelCount;
    public final boolean forceHighestBitrate;
    public final boolean forceHighestChannelCount;
    public final int viewportWidth;
    public final int viewportHeight;

    public TrackSelectParams(String preferredAudioLanguage, String preferredTextLanguage, int maxVideoWidth, int maxVideoHeight, int minVideoWidth, int minVideoHeight, int maxVideoBitrate, int maxAudioChannelCount, int maxAudioBitrate, boolean forceLowestBitrate, boolean forceLowestChannelCount, boolean forceHighestBitrate, boolean forceHighestChannelCount, int viewportWidth, int viewportHeight) {
      this.preferredAudioLanguage = preferredAudioLanguage;
      this.preferredTextLanguage = preferredTextLanguage;
      this.maxVideoWidth = maxVideoWidth;
      this.maxVideoHeight = maxVideoHeight;
      this.minVideoWidth = minVideoWidth;
      this.minVideoHeight = minVideoHeight;
      this.maxVideoBitrate = maxVideoBitrate;
      this.maxAudioChannelCount = maxAudioChannelCount;
      this.maxAudioBitrate = maxAudioBitrate;
      this.forceLowestBitrate = forceLowestBitrate;
      this.forceLowestChannelCount = forceLowestChannelCount;
      this.forceHighestBitrate = forceHighestBitrate;
      this.forceHighestChannelCount = forceHighestChannelCount;
      this.viewportWidth = viewportWidth;
      this.viewportHeight = viewportHeight;
    }

    @Override
    public String toString() {
      return "TrackSelectParams{" +
          "preferredAudioLanguage='" + preferredAudioLanguage + '\'' +
          ", preferredTextLanguage='" + preferredTextLanguage + '\'' +
          ", maxVideoWidth=" + maxVideoWidth +
          ", maxVideoHeight=" + maxVideoHeight +
          ", minVideoWidth=" + minVideoWidth +
          ", minVideoHeight=" + minVideoHeight +
          ", maxVideoBitrate=" + maxVideoBitrate +
          ", maxAudioChannelCount=" + maxAudioChannelCount +
          ", maxAudioBitrate=" + maxAudioBitrate +
          ", forceLowestBitrate=" + forceLowestBitrate +
          ", forceLowestChannelCount=" + forceLowestChannelCount +
          ", forceHighestBitrate=" + forceHighestBitrate +
          ", forceHighestChannelCount=" + forceHighestChannelCount +
          ", viewportWidth=" + viewportWidth +
          ", viewportHeight=" + viewportHeight +
          '}';
    }
  }

  /**
   * Starts with no size or bitrate caps, zero minimums, both forceLowest flags on and, when a
   * context is given, a viewport from c0.b(context); with a null context the viewport stays at
   * Integer.MAX_VALUE. Setter order matters because some setters clear flags others set:
   * maxVideoSize(1280, 720) after forceLowestBitrate(true) turns forceLowestBitrate off, while the
   * reverse order leaves it on.
   */
  public static class TrackSelectParamsBuilder {

    public String preferredAudioLanguage;
    public String preferredTextLanguage;
    public int maxVideoWidth = Integer.MAX_VALUE;
    public int maxVideoHeight = Integer.MAX_VALUE;
    public int minVideoWidth = 0;
    public int minVideoHeight = 0;
    public int maxVideoBitrate = Integer.MAX_VALUE;
    public int maxAudioChannelCount = Integer.MAX_VALUE;
    public int maxAudioBitrate = Integer.MAX_VALUE;
    /**
     * On by default, so without caps the lower bitrate wins video ties and breaks audio ties.
     */
    public boolean forceLowestBitrate = true;
    public boolean forceLowestChannelCount = true;
    public boolean forceHighestBitrate;
    public boolean forceHighestChannelCount;

    public int viewportWidth = Integer.MAX_VALUE;
    public int viewportHeight = Integer.MAX_VALUE;

    public TrackSelectParamsBuilder(Context context) {
      if (context != null) {
        Point displaySize = c0.b(context);
        this.viewportWidth = displaySize.x;
        this.viewportHeight = displaySize.y;
      }
    }

    public TrackSelectParamsBuilder preferredAudioLanguage(String preferredAudioLanguage) {
      this.preferredAudioLanguage = preferredAudioLanguage;
      return this;
    }

    public TrackSelectParamsBuilder preferredTextLanguage(String preferredTextLanguage) {
      this.preferredTextLanguage = preferredTextLanguage;
      return this;
    }

    /**
     * Passing true lifts both bitrate caps and turns forceLowestBitrate off; passing false changes
     * only this flag.
     */
    public TrackSelectParamsBuilder forceHighestBitrate(boolean forceHighestBitrate) {
      this.forceHighestBitrate = forceHighestBitrate;

      if (forceHighestBitrate) {
        this.maxVideoBitrate = Integer.MAX_VALUE;
        this.maxAudioBitrate = Integer.MAX_VALUE;
        this.forceLowestBitrate = false;
      }

      return this;
    }

    public TrackSelectParamsBuilder forceLowestBitrate(boolean forceLowestBitrate) {
      this.forceLowestBitrate = forceLowestBitrate;

      if (forceLowestBitrate) {
        this.maxVideoBitrate = -1;
      }

      return this;
    }

    /**
     * Passing true lifts the channel cap and turns forceLowestChannelCount off.
     */
    public TrackSelectParamsBuilder forceHighestChannelCount(boolean forceHighestChannelCount) {
      this.forceHighestChannelCount = forceHighestChannelCount;

      if (forceHighestChannelCount) {
        this.maxAudioChannelCount = Integer.MAX_VALUE;
        this.forceLowestChannelCount = false;
      }

      return this;
    }

    public TrackSelectParamsBuilder forceLowestChannelCount(boolean forceLowestChannelCount) {
      this.forceLowestChannelCount = forceLowestChannelCount;

      return this;
    }

    /**
     * Ignored unless both sides are positive; a valid size also turns forceLowestBitrate off, so
     * the largest variant within the size is preferred.
     */
    public TrackSelectParamsBuilder maxVideoSize(int width, int height) {
      if (width > 0 && height > 0) {
        maxVideoWidth = width;
        maxVideoHeight = height;
        forceLowestBitrate = false;
      }
      return this;
    }

    /**
     * Ignored unless positive; a cap turns forceLowestBitrate off, so in-bound ties then go to the
     * larger pixel count.
     */
    public TrackSelectParamsBuilder maxVideoBitrate(int maxBitrate) {
      if (maxBitrate > 0) {
        maxVideoBitrate = maxBitrate;
        forceLowestBitrate = false;
      }
      return this;
    }

    /**
     * Ignored unless positive; a cap turns forceLowestChannelCount off.
     */
    public TrackSelectParamsBuilder maxAudioChannelCount(int maxAudioChannelCount) {
      if (maxAudioChannelCount > 0) {
        this.maxAudioChannelCount = maxAudioChannelCount;
        forceLowestChannelCount = false;
      }
      return this;
    }

    /**
     * Ignored unless positive; it also turns forceLowestBitrate off, which changes the video
     * choice as well.
     */
    public TrackSelectParamsBuilder maxAudioBitrate(int maxAudioBitrate) {
      if (maxAudioBitrate > 0) {
        this.maxAudioBitrate = maxAudioBitrate;
        forceLowestBitrate = false;
      }
      return this;
    }

    /**
     * Ignored unless both sides are positive; unlike the maximum setters it changes no flags.
     */
    public TrackSelectParamsBuilder minVideoSize(int width, int height) {
      if (width > 0 && height > 0) {
        minVideoWidth = width;
        minVideoHeight = height;
      }

      return this;
    }

    /**
     * Accepts any values, including Integer.MAX_VALUE to switch viewport filtering off.
     */
    public TrackSelectParamsBuilder viewportSize(int viewportWidth, int viewportHeight) {
      this.viewportWidth = viewportWidth;
      this.viewportHeight = viewportHeight;
      return this;
    }

    public TrackSelectParams build() {
      return new TrackSelectParams(
          preferredAudioLanguage,
          preferredTextLanguage,
          maxVideoWidth,
          maxVideoHeight,
          minVideoWidth,
          minVideoHeight,
          maxVideoBitrate,
          maxAudioChannelCount,
          maxAudioBitrate,
          forceLowestBitrate,
          forceLowestChannelCount,
          forceHighestBitrate,
          forceHighestChannelCount,
          viewportWidth,
          viewportHeight
      );
    }
  }
}
