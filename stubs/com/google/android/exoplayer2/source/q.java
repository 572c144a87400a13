// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.b0;
import com.google.android.exoplayer2.drm.d;
import com.google.android.exoplayer2.source.hls.g;
import com.google.android.exoplayer2.source.hls.playlist.e;
import com.google.android.exoplayer2.upstream.f;

import java.util.ArrayList;

/**
 * A media source of one content type. Nothing is loaded, so its timeline is one window and one
 * period whose duration is not known.
 */
public class q implements m {
    public final Uri uri;
    public final int contentType;
    public final f.a dataSourceFactory;
    public final d<?> drmSessionManager;

    q(Uri uri, int contentType, f.a dataSourceFactory, d<?> drmSessionManager) {
        this.uri = uri;
        this.contentType = contentType;
        this.dataSourceFactory = dataSourceFactory;
        this.drmSessionManager = drmSessionManager;
    }

    @Override
    public b0 getTimeline() {
        b0.c window = new b0.c();
        // An HLS window carries its manifest: here a media playlist without segments.
        if (contentType == 2) {
            window.d = new g(null, new e(false, new ArrayList<>()));
        }
        return new b0(new b0.c[] {window}, new b0.b[] {new b0.b()});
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
