// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): only the type named
// by EventListener.onTimelineChanged; the stand-in never reports a timeline.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
