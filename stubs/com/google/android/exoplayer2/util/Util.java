// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.StreaksParserException;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;

/** Utilities. */
public final class Util {
    private Util() {
    }

    /** Parses an xs:dateTime into ms since the epoch; without a zone it is taken as UTC. */
    public static long parseXsDateTime(String value) throws StreaksParserException {
        if (value == null) {
            throw new StreaksParserException("No date");
        }
        try {
            return OffsetDateTime.parse(value).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            try {
                return LocalDateTime.parse(value).toInstant(ZoneOffset.UTC).toEpochMilli();
            } catch (DateTimeParseException e2) {
                throw new StreaksParserException(e2);
            }
        }
    }

    /** Null-safe equals. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
