// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): only the nested
// Factory passed to DefaultTrackSelector.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveVideoTrackSelection {

    private AdaptiveVideoTrackSelection() {
    }

    public static final class Factory {
        /**
         * The bandwidth meter is ignored here, unlike ExoPlayer's factory, which adapts to it.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
