// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): the default meter.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
