/*
 * Sets up one play test. It starts an HTTP server on a free local port whose handler records every
 * path, hands the uncreated MediaPlayerService's binder to Robolectric for bindService, and
 * launches MainActivity. open and click end in pump, which runs the main looper and feeds each
 * startService intent to the service by hand, since Robolectric does not start services itself.
 * await polls the status text of both players, and close tears everything down.
 */
package com.example.radioonline.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.example.radioonline.AppController;
import com.example.radioonline.R;
import com.example.radioonline.model.Station;
import com.example.radioonline.receiver.MediaPlayerService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Test helper: a local HTTP server (paths starting with /live stream audio/mpeg slowly, paths in
 * {@link #playlists} answer their text, /slow answers nothing until the client gives up, anything
 * else is a 404), MainActivity behind the check, and MediaPlayerService run for real: created and
 * started when the app starts it, its binder handed to the app's bindService.
 */
final class PlayRig {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Server threads write here while the test thread reads, hence the thread-safe lists and map.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    final List<Intent> started = new CopyOnWriteArrayList<>();
    final Map<String, String> playlists = new ConcurrentHashMap<>();
    /**
     * Built but not yet created; pump creates it at the first start.
     */
    final ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class);
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer server;

    PlayRig() throws IOException {
        // Port 0 lets the system pick a free port, and url reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        // Registered before the launch, so any bindService the activity makes is answered with
        // this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.get().onBind(null));
        controller = BehindCheck.launch();
        activity = controller.get();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    Station station(int id, String path) {
        Station station = new Station();
        station.setId(id);
        station.setName("JAZZ FM");
        station.setGenre("Jazz");
        station.setStreamUrl(url(path));
        return station;
    }

    /** The row tap, then the slide-up. */
    void open(Station station) {
        activity.openPlayerStation(station);
        pump();
    }

    /** Runs the main looper and starts the service for each startService the app made. */
    void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Robolectric lists a bindService there too: the app binds with the intent it started
            if (!started.isEmpty() && started.get(started.size() - 1) == intent) {
                continue;
            }
            // Only the first start creates the service; each start then calls onStartCommand with
            // the number of starts so far as the start id, so the ids run 1, 2, 3.
            if (started.isEmpty()) {
                service.create();
            }
            started.add(intent);
            service.get().onStartCommand(intent, 0, started.size());
            // Running the looper after each start lets the service's posted work reach the
            // activity before the next intent.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits (up to 10 s) until both players show that text: a string resource or the genre. */
    void await(Object expected) throws InterruptedException {
        // An Integer is read as a string resource and anything else is cast to String; any other
        // type throws ClassCastException.
        String want = expected instanceof Integer ? app.getString((Integer) expected) : (String) expected;
        // 100 rounds of a 100 ms sleep plus a pump give about 10 s. Only the panel's text is
        // polled, but both the panel and the mini player must match at the end.
        for (int i = 0; i < 100 && !want.equals(text(R.id.tv_player_station_category)); i++) {
            Thread.sleep(100);
            pump();
        }
        assertEquals(want, text(R.id.tv_player_station_category));
        assertEquals(want, text(R.id.tv_live_station_category));
    }

    int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        pump();
    }

    void close() {
        // The activity is torn down first, and the service is destroyed only if pump created it.
        controller.pause().stop().destroy();
        if (!started.isEmpty()) {
            service.destroy();
        }
        // The app keeps its queue in a private field, so the queue is read by reflection and
        // stopped to end Volley's threads.
        RequestQueue volley = ReflectionHelpers.getField(AppController.getInstance(), "mRequestQueue");
        if (volley != null) {
            volley.stop();
        }
        server.stop(0);
        // shutdownNow interrupts handler threads still sleeping in /slow or /live, and they end up
        // in the catch below.
        pool.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String text = playlists.get(path);
        try (OutputStream out = exchange.getResponseBody()) {
            // The 20 s wait comes before any header, so the client sees no response until it gives
            // up; after the wait, a /slow path is neither /live nor a playlist and gets a 404.
            if (path.startsWith("/slow")) {
                Thread.sleep(20000);
            }
            if (path.startsWith("/live")) {
                exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
                // Length 0 makes HttpServer send a chunked body of unknown length: 200 writes of
                // 256 bytes, 51,200 bytes over about 10 s.
                exchange.sendResponseHeaders(200, 0);
                for (int i = 0; i < 200; i++) { // about 10 s, or until the client closes
                    out.write(new byte[256]);
                    out.flush();
                    Thread.sleep(50);
                }
            } else if (text != null) {
                byte[] body = text.getBytes(StandardCharsets.UTF_8);
                // An empty playlist is answered with length -1, meaning no body at all.
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                out.write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (IOException | InterruptedException closed) {
            // the client went away or the server stops
        }
    }
}
