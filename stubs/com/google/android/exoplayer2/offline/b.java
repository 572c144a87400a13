// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.offline;

import java.io.IOException;

import jp.melrovio.streaksplayer.download.interfaces.StreaksDownloadErrorListener;

/** Downloads a stream. */
public interface b {
    void download(a listener) throws IOException, InterruptedException;

    void cancel();

    void removeListener();

    void setDownloadErrorListener(StreaksDownloadErrorListener listener);

    void removeErrorListener();

    /** Download progress. */
    interface a {
        void onProgress(long contentLength, long bytesDownloaded, float percentDownloaded);
    }
}
