// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): the buffering policy
// type taken by ExoPlayerFactory.newSimpleInstance. The stand-in has no buffer to control.
package com.google.android.exoplayer2;

/**
 * No methods here; ExoPlayer's interface is what the player asks whether to keep loading.
 */
public interface LoadControl {
}
