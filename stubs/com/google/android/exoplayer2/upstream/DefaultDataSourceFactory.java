// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): the data source
// factory. Its sources read http(s) URIs with HttpURLConnection, sending the given user agent.
// The listener is not used.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private static final int TIMEOUT_MS = 8000;

    private final String userAgent;

    /**
     * The context is ignored, so every source here reads over HTTP only. ExoPlayer's
     * DefaultDataSourceFactory uses the context to also read local files, assets and content URIs.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter listener) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new HttpDataSource(userAgent);
    }

    private static final class HttpDataSource implements DataSource {

        private final String userAgent;
        private volatile HttpURLConnection connection;
        private volatile InputStream stream;

        HttpDataSource(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public long open(Uri uri) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection = c;
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            c.setRequestProperty("User-Agent", userAgent);
            // Only status 400 and above is rejected here, unlike ExoPlayer's
            // DefaultHttpDataSource, which rejects any status outside 200 to 299.
            if (c.getResponseCode() >= 400) {
                throw new IOException("HTTP status " + c.getResponseCode() + " for " + uri);
            }
            stream = c.getInputStream();
            return c.getContentLengthLong();
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            InputStream s = stream;
            if (s == null) {
                throw new IOException("Not open");
            }
            return s.read(buffer, offset, length);
        }

        @Override
        public void close() {
            HttpURLConnection c = connection;
            if (c != null) {
                // Shuts the socket, which also wakes a read blocked on another thread.
                c.disconnect();
            }
        }
    }
}
