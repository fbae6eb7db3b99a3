// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): a readable byte source
// and its factory. The stand-in opens a URI directly (the library opens a DataSpec).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the URI; returns its length in bytes, or -1 if unknown. */
    long open(Uri uri) throws IOException;

    /** Reads up to length bytes; returns the number read, or -1 at the end of the stream. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** Closes the source. May be called from another thread to abort a blocked open or read. */
    void close() throws IOException;
}
