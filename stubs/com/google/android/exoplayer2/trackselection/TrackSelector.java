// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): the track selector type
// taken by ExoPlayerFactory.newSimpleInstance. An audio-only stand-in has no tracks to select.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector<T> {
}
