// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.source.ads;

import java.io.IOException;

/** Ads media source: only its load error is used. */
public final class StreaksAdsMediaSource {
    private StreaksAdsMediaSource() {
    }

    /** An ad that failed to load. */
    public static final class AdLoadException extends IOException {
        public static final int TYPE_AD = 0;
        public static final int TYPE_AD_GROUP = 1;
        public static final int TYPE_ALL_ADS = 2;

        public final int type;

        private AdLoadException(int type, String message, Exception cause) {
            super(message, cause);
            this.type = type;
        }

        /** One ad group failed. */
        public static AdLoadException a(Exception error, String message, int adGroupIndex) {
            return new AdLoadException(TYPE_AD_GROUP, message, error);
        }

        /** One ad failed. */
        public static AdLoadException a(Exception error, String message) {
            return new AdLoadException(TYPE_AD, message, error);
        }

        /** All ads failed. */
        public static AdLoadException b(Exception error) {
            return new AdLoadException(TYPE_ALL_ADS, error.getMessage(), error);
        }
    }
}
