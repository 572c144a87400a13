// Stand-in for the renamed ExoPlayer 2.11 that jp.melrovio.streaksplayer calls (that player is not
// published under these names): only the classes and members the library calls, written from those
// callers. It keeps player state and renders nothing.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;

/** Reads a data spec through a data source, opening it on the first read. */
public final class DataSourceInputStream extends InputStream {
    private final f dataSource;
    private final h dataSpec;
    private boolean opened;

    public DataSourceInputStream(f dataSource, h dataSpec) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (!opened) {
            dataSource.a(dataSpec);
            opened = true;
        }
        return dataSource.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        dataSource.close();
    }
}
