// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): the bandwidth meter
// type. The stand-in measures nothing.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
