// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): the error handed to
// EventListener.onPlayerError when a stream cannot be opened or read.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }

    /** An error from loading the media source (connection failure, HTTP error status, ...). */
    public static ExoPlaybackException createForSource(IOException cause) {
        // The library's exception also records an error type; this one keeps only the message and
        // the cause.
        return new ExoPlaybackException("Source error: " + cause, cause);
    }
}
