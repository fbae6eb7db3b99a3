// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): an HLS stream. The
// stand-in plays it like any other source: it opens the playlist URI and reads it.
// The event handler and listener are accepted and not used.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource extends MediaSource {

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
            Object eventListener) {
        super(uri, dataSourceFactory);
    }
}
