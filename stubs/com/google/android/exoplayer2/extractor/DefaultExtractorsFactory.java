// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): the default extractor set.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
