/*
 * Checks three rules directly, without launching the activity: the adapter's name filter, the JSON
 * station parser and the favourites database, each on the Robolectric application context.
 */
package com.example.radioonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.radioonline.adapter.StationListAdapter;
import com.example.radioonline.helper.FavoriteDBHandler;
import com.example.radioonline.model.Station;
import com.example.radioonline.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the jobs: the name filter, the station parser and the favourites table. */
@RunWith(RobolectricTestRunner.class)
public class StationRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void filterMatchesNamesCaseInsensitivelyAndEmptyGivesAll() throws Exception {
        ArrayList<Station> stations = new ArrayList<>();
        for (String name : new String[] {"Rock FM", "Hard ROCK", "Jazz"}) {
            stations.add(station(1, name));
        }
        StationListAdapter adapter = new StationListAdapter(context, stations, null);
        // Case is ignored on both sides: "rOCk" keeps "Rock FM" and "Hard ROCK" but not "Jazz", in
        // their original order, so item 1 is "Hard ROCK".
        adapter.getFilter().filter("rOCk");
        awaitCount(adapter, 2);
        assertEquals("Hard ROCK", ((Station) adapter.getItem(1)).getName());
        // An empty filter brings back all three stations.
        adapter.getFilter().filter("");
        awaitCount(adapter, 3);
    }

    @Test
    public void parserSkipsBadEntriesDropsThoseWithoutIdAndKeepsFields() throws Exception {
        // Three entries: a bare string, which is not an object and is skipped; an object with no
        // tag_id, which is dropped; and station 4 with every field, the only one kept.
        List<Station> stations = JsonParser.getStationList(new JSONArray("[\"oops\","
                + "{\"tag_name\":\"No Id\",\"tag_stream_url\":\"u\"},"
                + "{\"tag_id\":4,\"tag_name\":\"Four\",\"tag_logo\":\"four.png\",\"tag_genre\":\"pop\","
                + "\"tag_long_desc\":\"d\",\"tag_stream_url\":\"http://x/4.mp3\"}]"));
        assertEquals(1, stations.size());
        Station four = stations.get(0);
        assertEquals(4, four.getId());
        assertEquals("Four", four.getName());
        assertEquals("four.png", four.getLogo());
        assertEquals("pop", four.getGenre());
        assertEquals("d", four.getLongDesc());
        assertEquals("http://x/4.mp3", four.getStreamUrl());
    }

    @Test
    public void favouritesKeepOneRowPerIdAndDeleteById() {
        FavoriteDBHandler db = new FavoriteDBHandler(context);
        db.addFavoriteStation(station(1, "One"));
        // Adding the same id twice keeps one row, so ids 1 and 2 give a count of 2.
        db.addFavoriteStation(station(1, "One again"));
        db.addFavoriteStation(station(2, "Two"));
        assertEquals(2, db.getAllFavoriteStations().size());
        // Deletion goes by id only: a Station with id 1 and an empty name still removes "One".
        db.deleteFavoriteStation(station(1, ""));
        assertFalse(db.isStationFavorite(1));
        assertTrue(db.isStationFavorite(2));
        assertEquals("Two", db.getAllFavoriteStations().get(0).getName());
    }

    private static Station station(int id, String name) {
        Station station = new Station();
        station.setId(id);
        station.setName(name);
        return station;
    }

    /**
     * The filter works off the main thread and publishes on the main looper. This therefore polls
     * up to 100 times, sleeping 20 ms and running the looper each time, about 2 s in all, before
     * it asserts.
     */
    private static void awaitCount(StationListAdapter adapter, int count) throws InterruptedException {
        for (int i = 0; i < 100 && adapter.getCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, adapter.getCount());
    }
}
