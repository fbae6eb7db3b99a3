// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): the data source
// factory. Its sources read http(s) URIs with HttpURLConnection, sending the given user agent,
// and any other URL the JVM can open (file:, ...) with URLConnection. The listener is not used.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private static final int CONNECT_TIMEOUT_MS = 8000;
    private static final int READ_TIMEOUT_MS = 8000;
    private static final int MAX_REDIRECTS = 5;

    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter listener) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new UrlDataSource(userAgent);
    }

    private static final class UrlDataSource implements DataSource {

        private final String userAgent;
        private volatile URLConnection connection;
        private volatile InputStream stream;
        private volatile boolean closed;

        UrlDataSource(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public long open(Uri uri) throws IOException {
            URL url = new URL(uri.toString());
            for (int redirects = 0; ; redirects++) {
                URLConnection c = url.openConnection();
                connection = c;
                checkNotClosed();
                c.setConnectTimeout(CONNECT_TIMEOUT_MS);
                c.setReadTimeout(READ_TIMEOUT_MS);
                if (userAgent != null) {
                    c.setRequestProperty("User-Agent", userAgent);
                }
                if (c instanceof HttpURLConnection) {
                    HttpURLConnection http = (HttpURLConnection) c;
                    // Followed here, so that http <-> https redirects work too.
                    http.setInstanceFollowRedirects(false);
                    int code = http.getResponseCode();
                    if (code >= 300 && code < 400 && code != HttpURLConnection.HTTP_NOT_MODIFIED) {
                        String location = http.getHeaderField("Location");
                        http.disconnect();
                        if (location == null || redirects >= MAX_REDIRECTS) {
                            throw new IOException("Bad or too many redirects (" + code + ") for " + url);
                        }
                        url = new URL(url, location);
                        continue;
                    }
                    if (code >= 400) {
                        http.disconnect();
                        throw new IOException("HTTP status " + code + " for " + url);
                    }
                }
                stream = c.getInputStream();
                checkNotClosed();
                return c.getContentLengthLong();
            }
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
        public void close() throws IOException {
            closed = true;
            URLConnection c = connection;
            if (c instanceof HttpURLConnection) {
                // Shuts the socket, which also wakes a read blocked on another thread.
                ((HttpURLConnection) c).disconnect();
            } else {
                InputStream s = stream;
                if (s != null) {
                    s.close();
                }
            }
        }

        private void checkNotClosed() throws IOException {
            if (closed) {
                close();
                throw new IOException("Closed");
            }
        }
    }
}
