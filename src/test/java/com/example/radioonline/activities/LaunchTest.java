/*
 * Runs MainActivity through BehindCheck on the bundled stations file, reading the all-stations
 * page and the mini player through the helpers rows and text. One test swaps Constants.fileName,
 * and the @After method puts it back.
 */
package com.example.radioonline.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.radioonline.R;
import com.example.radioonline.fragment.AllStationFragment;
import com.example.radioonline.model.Station;
import com.example.radioonline.utils.Constants;
import com.example.radioonline.utils.PreferencesManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch and station rows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void restoreFileName() {
        // Constants.fileName is static and would stay changed for the later tests in the same run.
        Constants.fileName = "stations.json";
    }

    @Test(expected = NullPointerException.class)
    public void launchUnderTheAppsOwnPackageStopsAtTheCheck() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void launchShowsTabsAndAllStationsWithMiniPlayerHidden() {
        MainActivity activity = BehindCheck.launch().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Favourites", tabs.getTabAt(1).getText().toString());
        // The bundled file holds three stations, the third being "News Live", and with no station
        // stored the mini player stays hidden.
        ListView list = rows(activity);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("News Live", ((Station) list.getAdapter().getItem(2)).getName());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_player_miniature).getVisibility());
    }

    @Test
    public void miniPlayerShowsTheStoredStation() {
        Station station = new Station();
        station.setId(7);
        // Stored as Gson JSON in upper case with an HTML entity; the launch shows the name as
        // "Jazz & Blues", decoded and re-cased, while the genre "jazz" is shown unchanged.
        station.setName("JAZZ &amp; BLUES");
        station.setGenre("jazz");
        PreferencesManager.setStoredLiveStation(RuntimeEnvironment.getApplication(), new Gson().toJson(station));
        MainActivity activity = BehindCheck.launch().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_player_miniature).getVisibility());
        assertEquals("Jazz & Blues", text(activity.findViewById(R.id.tv_live_station_name)));
        assertEquals("jazz", text(activity.findViewById(R.id.tv_live_station_category)));
    }

    @Test
    public void rowShowsFormattedNameGenreLogoAndGreenFrame() {
        MainActivity activity = BehindCheck.launch().get();
        ListView list = rows(activity);
        // getView with no recycled view inflates a fresh row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Rock & Roll Radio", text(row.findViewById(R.id.tv_station_name)));
        assertEquals("Rock", text(row.findViewById(R.id.tv_station_category)));
        ImageView logo = (ImageView) row.findViewById(R.id.iv_station_image);
        // Row 0's image is 96 pixels wide and row 1's is 128, which tells a station's own logo
        // apart from the image shown for a station without one.
        assertEquals(96, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        assertEquals(R.drawable.rectangle_background_green_stroke, shadowOf(logo.getBackground()).getCreatedFromResId());
        ImageView noLogo = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.iv_station_image);
        assertEquals(128, ((BitmapDrawable) noLogo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void allTabViewCreatedAgainListsEachStationOnce() {
        MainActivity activity = BehindCheck.launch().get();
        AllStationFragment page = BehindCheck.page(activity, AllStationFragment.class);
        // Detaching and attaching destroys and recreates the page's view while keeping the
        // fragment, so onCreateView runs a second time; the count must still be 3, not 6.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(3, rows(activity).getAdapter().getCount());
    }

    @Test
    public void noStationsShowsTheEmptyLayout() {
        // No asset has this name, so the stations file can't be read and the list gets no rows.
        Constants.fileName = "missing.json";
        MainActivity activity = BehindCheck.launch().get();
        View page = BehindCheck.page(activity, AllStationFragment.class).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ln_empty_list).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.listView_station).getVisibility());
    }

    /**
     * Asserts that the page has a view and that its list is visible, so every caller also checks
     * that the empty layout has not replaced the list.
     */
    static ListView rows(MainActivity activity) {
        View page = BehindCheck.page(activity, AllStationFragment.class).getView();
        assertNotNull(page);
        ListView list = (ListView) page.findViewById(R.id.listView_station);
        assertTrue(list.getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
