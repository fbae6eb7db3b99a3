// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): creates the player.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * Creates a player whose events are delivered on the calling thread's Looper (the main
     * Looper if the calling thread has none). The track selector and load control have nothing
     * to choose in this stand-in; the last argument is taken as given and not interpreted.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector<?> trackSelector,
            LoadControl loadControl, String drmOrKey) {
        Looper looper = Looper.myLooper();
        // Unlike the library, which builds renderers from these arguments, this stub keeps only
        // the event Looper.
        return new SimpleExoPlayer(looper != null ? looper : Looper.getMainLooper());
    }
}
