// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): the extractor set type
// taken by ExtractorMediaSource. The stand-in does not parse the media, so it is empty.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
