// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): a track selector
// parameterised by its mapping of tracks to renderers.
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector extends TrackSelector<MappingTrackSelector.MappedTrackInfo> {

    public static final class MappedTrackInfo {
        private MappedTrackInfo() {
        }
    }
}
