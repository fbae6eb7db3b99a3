// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): the default buffering
// policy passed to ExoPlayerFactory.newSimpleInstance.
package com.google.android.exoplayer2;

/**
 * Empty in this stub; ExoPlayer's class holds buffer size and duration limits.
 */
public final class DefaultLoadControl implements LoadControl {
}
