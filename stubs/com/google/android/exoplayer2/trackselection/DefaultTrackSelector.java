// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): the default selector.
// The handler and adaptive factory are accepted and not used.
package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

public final class DefaultTrackSelector extends MappingTrackSelector {

    public DefaultTrackSelector(Handler eventHandler,
            AdaptiveVideoTrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
    }
}
