/*
 * Drives a MainActivity started by BehindCheck.launch() through search, row taps, the player panel
 * buttons, the favourites tab, sharing and the volume controls, checking views, stored
 * preferences, the favourites database and the intents sent. The names checked show that the all
 * tab has three rows, with row 0 being "Rock & Roll Radio" (id 1) and row 2 "News Live". Posted
 * main-Looper work only runs when idle() is called. Rows must be tapped through open(position), so
 * the service bind is refused before each tap.
 */
package com.example.radioonline.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.example.radioonline.R;
import com.example.radioonline.fragment.FavoriteStationFragment;
import com.example.radioonline.helper.FavoriteDBHandler;
import com.example.radioonline.model.Station;
import com.example.radioonline.receiver.MediaPlayerService;
import com.example.radioonline.utils.PreferencesManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Search, open, hide, favourites, share and volume, from MainActivity behind the check. */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts from a fresh activity.
     */
    private final MainActivity activity = BehindCheck.launch().get();

    @Test
    public void searchFiltersTheAllTabByName() throws Exception {
        // Flushes posted main-Looper work before the toolbar menu and the list are read.
        idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        ListView list = LaunchTest.rows(activity);
        // The mixed-case query must still match "News Live"; the count is polled because the
        // filtered result does not arrive synchronously.
        search.setQuery("NeWs", false);
        awaitCount(list, 1);
        assertEquals("News Live", ((Station) list.getAdapter().getItem(0)).getName());
        // Clearing the query restores all three rows.
        search.setQuery("", false);
        awaitCount(list, 3);
    }

    @Test
    public void rowTapOpensThePlayerAndStoresTheStation() {
        open(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_player_media).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_player_miniature).getVisibility());
        assertEquals("Rock & Roll Radio", LaunchTest.text(activity.findViewById(R.id.tv_player_station_name)));
        assertEquals("rock", LaunchTest.text(activity.findViewById(R.id.tv_player_station_current_track)));
        // ic_dislike marks a station that is not a favourite yet.
        assertEquals(R.drawable.ic_dislike, iconOf(R.id.iv_player_station_favorite));
        // The tapped station is saved to preferences as JSON, so Gson can decode the stored copy
        // back into a Station.
        Station stored = new Gson().fromJson(PreferencesManager.getStoredLiveStation(activity), Station.class);
        assertEquals(1, stored.getId());
        // The start request is still recorded although open() refused the bind, so the service is
        // checked from its intent only.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void hideButtonAndBackSlideThePanelAwayThenBackLeaves() {
        // The panel is hidden by the button for row 2 and by Back for row 0, so the name in the
        // miniature shows which path left which station behind.
        open(2);
        activity.findViewById(R.id.iv_hide_player).performClick();
        assertHidden("News Live");
        open(0);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertHidden("Rock & Roll Radio");
        // The first Back only collapses the panel; the activity keeps running.
        assertFalse(activity.isFinishing());
        // With the panel already hidden, a second Back finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heartTogglesTheFavouriteAndTheFavouritesTabFollows() {
        // A separate handle on the same database lets the test check the stored flag apart from
        // the UI.
        FavoriteDBHandler db = new FavoriteDBHandler(activity);
        // The favourites page starts empty and shows its empty-list view.
        View page = BehindCheck.page(activity, FavoriteStationFragment.class).getView();
        ListView favourites = (ListView) page.findViewById(R.id.listView_station);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ln_empty_list).getVisibility());
        open(0);
        // The first tap adds station 1; idle() lets the favourites tab update before its count is
        // read.
        activity.findViewById(R.id.iv_player_station_favorite).performClick();
        idle();
        assertTrue(db.isStationFavorite(1));
        assertEquals(R.drawable.ic_like, iconOf(R.id.iv_player_station_favorite));
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.ln_empty_list).getVisibility());
        // The second tap removes it, which brings back the dislike icon and the empty view.
        activity.findViewById(R.id.iv_player_station_favorite).performClick();
        idle();
        assertFalse(db.isStationFavorite(1));
        assertEquals(R.drawable.ic_dislike, iconOf(R.id.iv_player_station_favorite));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ln_empty_list).getVisibility());
        // Station 9 is written straight to the database, bypassing the UI, so only a refresh can
        // make it appear in the list.
        Station other = new Station();
        other.setId(9);
        db.addFavoriteStation(other);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.station_swipe_refresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it directly does the work of a swipe gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // After the refresh, 9 is the only favourite, since station 1 was removed above.
        assertEquals(9, ((Station) favourites.getAdapter().getItem(0)).getId());
    }

    @Test
    public void shareSendsTheStationNameAppAndStoreLink() {
        open(0);
        activity.findViewById(R.id.iv_player_station_share).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The expected text is built from the same string resource with the station name, the app
        // name and this package's store link, so the check does not depend on the resource's
        // wording.
        assertEquals(activity.getString(R.string.message_share, "Rock & Roll Radio", "Radio Online",
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName()),
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void seekBarAndVolumeKeysSetTheMusicVolume() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar_player_sound);
        // setProgress runs the bar's change listener, which sets STREAM_MUSIC to the bar's value.
        bar.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The activity consumes the volume keys (onKeyDown returns true) and moves the volume and
        // the bar one step at a time: 5 goes to 6, then two down presses take 6 to 4.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, bar.getProgress());
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, bar.getProgress());
    }

    /** Taps a row. The service is not created here: its bind is refused (Robolectric would connect a null binder). */
    private void open(int position) {
        // Declared before every tap, because each tap starts and binds the service.
        shadowOf(activity.getApplication()).declareComponentUnbindable(new ComponentName(activity, MediaPlayerService.class));
        ListView list = LaunchTest.rows(activity);
        // Builds a row view from the adapter and clicks it, which only works because the row view
        // carries its own click listener; a ListView item-click listener would not be reached this
        // way.
        list.getAdapter().getView(position, null, list).performClick();
        idle();
    }

    private void assertHidden(String name) {
        // Flushes posted main-Looper work before the panel views are checked.
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_player_media).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_player_miniature).getVisibility());
        assertEquals(name, LaunchTest.text(activity.findViewById(R.id.tv_live_station_name)));
    }

    private int iconOf(int id) {
        // Compares resource ids, since Robolectric's drawable shadow records which resource a
        // drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void awaitCount(ListView list, int count) throws InterruptedException {
        // Polls up to 100 times at 20 ms each (about 2 s), running the main Looper on every round
        // so that results posted from another thread get delivered.
        for (int i = 0; i < 100 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(20);
            idle();
        }
        // If the wait ran out, this assertion reports the last count seen.
        assertEquals(count, list.getAdapter().getCount());
    }

    private static void idle() {
        // Runs every task now queued on the main Looper, so posted UI updates are applied before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
