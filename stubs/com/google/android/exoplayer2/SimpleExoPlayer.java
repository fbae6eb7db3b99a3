// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): the player.
// It stands in for the audio renderer: once prepared and set to play, a daemon worker thread
// opens the source's URI with the source's data source (HTTP, with its user agent), reports
// STATE_BUFFERING, STATE_READY when the first bytes arrive, and then reads and drops the bytes
// (no audio is decoded). End of stream gives STATE_ENDED; an open or read failure gives
// onPlayerError (the player is then idle, with no state report). Events are posted to the Looper the
// player was created on.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SimpleExoPlayer implements ExoPlayer {

    private static final int BUFFER_SIZE = 4096;

    private final Handler eventHandler;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Object lock = new Object();

    // Written under lock; volatile so that getters and posted events can read them from any thread.
    private volatile int playbackState = STATE_IDLE;
    private volatile boolean playWhenReady;
    private volatile boolean released;
    // Guarded by lock.
    private MediaSource mediaSource;
    private Loader loader;
    /** Bumped by prepare, stop, release and errors: a loader of an older generation is ignored. */
    private int generation;

    SimpleExoPlayer(Looper eventLooper) {
        eventHandler = new Handler(eventLooper);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(MediaSource source) {
        synchronized (lock) {
            if (released) {
                return;
            }
            cancelLoaderLocked();
            mediaSource = source;
            setStateLocked(STATE_BUFFERING);
            // Loading starts here only once playback is wanted, while ExoPlayer itself starts
            // buffering after prepare even when paused.
            if (playWhenReady) {
                startLoaderLocked();
            }
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        synchronized (lock) {
            if (released || this.playWhenReady == playWhenReady) {
                return;
            }
            this.playWhenReady = playWhenReady;
            postStateChangedLocked();
            if (playWhenReady && mediaSource != null && loader == null
                    && playbackState == STATE_BUFFERING) {
                startLoaderLocked();
            }
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void stop() {
        synchronized (lock) {
            if (released) {
                return;
            }
            cancelLoaderLocked();
            mediaSource = null;
            setStateLocked(STATE_IDLE);
        }
    }

    @Override
    public void release() {
        synchronized (lock) {
            if (released) {
                return;
            }
            released = true;
            cancelLoaderLocked();
            mediaSource = null;
            playbackState = STATE_IDLE;
        }
        // Like the library: pending events are dropped and nothing more is reported.
        eventHandler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    private void startLoaderLocked() {
        DataSource dataSource = mediaSource.getDataSourceFactory().createDataSource();
        loader = new Loader(generation, mediaSource, dataSource);
        Thread thread = new Thread(loader, "SimpleExoPlayer:Loader");
        thread.setDaemon(true);
        thread.start();
    }

    private void cancelLoaderLocked() {
        generation++;
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    private void setStateLocked(int state) {
        if (playbackState != state) {
            playbackState = state;
            postStateChangedLocked();
        }
    }

    private void postStateChangedLocked() {
        final boolean playWhenReady = this.playWhenReady;
        final int playbackState = this.playbackState;
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    for (EventListener listener : listeners) {
                        listener.onPlayerStateChanged(playWhenReady, playbackState);
                    }
                }
            }
        });
    }

    private void postErrorLocked(final ExoPlaybackException error) {
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(error);
                    }
                }
            }
        });
    }

    // Called on the loader thread.

    private void onFirstBytes(int loaderGeneration) {
        synchronized (lock) {
            if (loaderGeneration == generation) {
                setStateLocked(STATE_READY);
            }
        }
    }

    private void onEndOfStream(int loaderGeneration) {
        synchronized (lock) {
            if (loaderGeneration == generation) {
                loader = null;
                setStateLocked(STATE_ENDED);
            }
        }
    }

    private void onLoadError(int loaderGeneration, IOException e) {
        synchronized (lock) {
            if (loaderGeneration == generation) {
                generation++;
                loader = null;
                mediaSource = null;
                postErrorLocked(ExoPlaybackException.createForSource(e));
                playbackState = STATE_IDLE;
            }
        }
    }

    private final class Loader implements Runnable {

        private final int loaderGeneration;
        private final MediaSource source;
        private final DataSource dataSource;
        private volatile boolean canceled;

        Loader(int loaderGeneration, MediaSource source, DataSource dataSource) {
            this.loaderGeneration = loaderGeneration;
            this.source = source;
            this.dataSource = dataSource;
        }

        void cancel() {
            canceled = true;
            closeQuietly();
        }

        @Override
        public void run() {
            try {
                dataSource.open(source.getUri());
                byte[] buffer = new byte[BUFFER_SIZE];
                boolean gotBytes = false;
                while (!canceled) {
                    int read = dataSource.read(buffer, 0, buffer.length);
                    if (read == -1) {
                        onEndOfStream(loaderGeneration);
                        break;
                    }
                    if (read > 0 && !gotBytes) {
                        gotBytes = true;
                        // ExoPlayer reaches READY only once enough media is buffered; here any
                        // read that returns bytes is enough.
                        onFirstBytes(loaderGeneration);
                    }
                }
            } catch (IOException | RuntimeException e) {
                if (!canceled) {
                    onLoadError(loaderGeneration,
                            e instanceof IOException ? (IOException) e : new IOException(e));
                }
            } finally {
                closeQuietly();
            }
        }

        private void closeQuietly() {
            try {
                dataSource.close();
            } catch (IOException | RuntimeException ignored) {
                // Nothing left to do with a source that fails to close.
            }
        }
    }
}
