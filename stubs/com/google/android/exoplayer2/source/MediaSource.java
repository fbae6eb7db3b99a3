// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): a playable source.
// The stand-in player only needs the URI to open and the factory to open it with.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * ExoPlayer's MediaSource is an interface; this stub is a class that just stores the URI and
 * factory.
 */
public abstract class MediaSource {

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    protected MediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** Stand-in hook: the URI the player opens. */
    public Uri getUri() {
        return uri;
    }

    /** Stand-in hook: the factory whose data source the player reads the URI with. */
    public DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }
}
