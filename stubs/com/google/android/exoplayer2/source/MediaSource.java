// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): a playable source.
// The stand-in player only needs the URI to open and the factory to open it with.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public interface MediaSource {

    /** Stand-in hook: the URI the player opens. */
    Uri getUri();

    /** Stand-in hook: the factory whose data source the player reads the URI with. */
    DataSource.Factory getDataSourceFactory();
}
