/*
 * Plays stations end to end against PlayRig's local server, with a fresh rig for each test. Most
 * tests start through play(), which opens station 1 on the endless /live.mp3 stream and waits for
 * the playing status. They then drive the app through its buttons, notification broadcasts, audio
 * focus, phone state and connectivity shadows. Each checks the status text both players show, the
 * play icons and the broadcasts the app sent, and tearDown restores the static ad flag and closes
 * the rig.
 */
package com.example.radioonline.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.radioonline.R;
import com.example.radioonline.fragment.FavoriteStationFragment;
import com.example.radioonline.helper.FavoriteDBHandler;
import com.example.radioonline.receiver.MediaPlayerService;
import com.example.radioonline.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Direct stream, play/stop, notification buttons, interruptions, connectivity and ads. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private PlayRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new PlayRig();
    }

    @After
    public void tearDown() {
        // isAdMobEnabled is static and the ads test turns it off and on, so it is reset here for
        // later tests.
        Constants.isAdMobEnabled = true;
        rig.close();
    }

    private MediaPlayerService play() throws InterruptedException {
        rig.open(rig.station(1, "/live.mp3"));
        rig.await(R.string.message_playing);
        return rig.service.get();
    }

    /**
     * Collects the action of every broadcast sent through the app in send order, so indexOf can
     * compare when they were sent.
     */
    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(rig.app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void directStreamIsStartedBoundPlayedAndNotified() throws Exception {
        MediaPlayerService service = play();
        // A direct .mp3 link reaches the service as a one-item "streams" list holding the URL
        // unchanged.
        assertEquals(Collections.singletonList(rig.url("/live.mp3")), rig.started.get(0).getStringArrayListExtra("streams"));
        assertEquals(1, shadowOf(rig.app).getBoundServiceConnections().size());
        assertTrue(rig.requests.contains("/live.mp3"));
        List<String> actions = actions();
        // Buffering must have been broadcast, and before playing.
        assertTrue(actions.indexOf("BUFFERING_RADIO") >= 0 && actions.indexOf("BUFFERING_RADIO") < actions.indexOf("PLAYING_RADIO"));
        assertEquals(R.drawable.ic_stop, rig.icon(R.id.iv_player_station_play));
        assertEquals(R.drawable.ic_stop, rig.icon(R.id.iv_live_station_play));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(rig.app.getString(R.string.message_playing), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        View big = notification.bigContentView.apply(rig.app, new FrameLayout(rig.app));
        // The big view is inflated into a throwaway FrameLayout, and the name "JAZZ FM" shows
        // there as "Jazz Fm".
        assertEquals("Jazz Fm", ((TextView) big.findViewById(R.id.tv_station_name)).getText().toString());
        assertEquals(rig.app.getString(R.string.message_playing), ((TextView) big.findViewById(R.id.tv_station_category)).getText().toString());
    }

    @Test
    public void panelAndMiniPlayerButtonsStopAndPlayAgain() throws Exception {
        play();
        // Each button is tried in turn. Stop brings back the genre "Jazz" and the start icon, play
        // brings back the playing status and the stop icon, and the panel is then hidden before
        // the next button.
        for (int button : new int[] {R.id.iv_player_station_play, R.id.iv_live_station_play}) {
            rig.click(button);
            rig.await("Jazz");
            assertEquals(R.drawable.ic_start, rig.icon(button));
            rig.click(button);
            rig.await(R.string.message_playing);
            assertEquals(R.drawable.ic_stop, rig.icon(button));
            rig.click(R.id.iv_hide_player);
        }
        // Three requests: the first play plus one replay for each of the two buttons.
        assertEquals(3, Collections.frequency(rig.requests, "/live.mp3"));
    }

    @Test
    public void notificationButtonsStopPlayAndToggleTheFavourite() throws Exception {
        play();
        // Notification actions are explicit broadcasts to the service's receiver class, using
        // these action names.
        rig.app.sendBroadcast(new Intent(rig.app, MediaPlayerService.NotificationRadioReceiver.class).setAction("Stop"));
        rig.await("Jazz");
        rig.app.sendBroadcast(new Intent(rig.app, MediaPlayerService.NotificationRadioReceiver.class).setAction("Playing"));
        rig.await(R.string.message_playing);
        ListView favourites = (ListView) BehindCheck.page(rig.activity, FavoriteStationFragment.class).getView().findViewById(R.id.listView_station);
        // The favourite action toggles. The first press adds station 1 and shows its toast, the
        // second removes it, and the favourites tab's list shows 1 and then 0 rows without being
        // reopened.
        for (String toast : new String[] {"Added to favorite", "Removed from favorite"}) {
            rig.app.sendBroadcast(new Intent(rig.app, MediaPlayerService.NotificationRadioReceiver.class).setAction("favorite"));
            rig.pump();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            boolean added = toast.startsWith("Added");
            assertEquals(added, new FavoriteDBHandler(rig.app).isStationFavorite(1));
            assertEquals(added ? 1 : 0, favourites.getAdapter().getCount());
        }
    }

    @Test
    public void notificationStopStopsAStreamStillBuffering() throws Exception {
        // The /slow path sends nothing for 20 s, so the player stays buffering long enough to be
        // stopped.
        rig.open(rig.station(1, "/slow.mp3"));
        rig.await(R.string.message_buffering);
        rig.app.sendBroadcast(new Intent(rig.app, MediaPlayerService.NotificationRadioReceiver.class).setAction("Stop"));
        rig.await("Jazz");
        // After a stop during buffering, both play buttons must be enabled again.
        assertTrue(rig.activity.findViewById(R.id.iv_player_station_play).isEnabled());
        assertTrue(rig.activity.findViewById(R.id.iv_live_station_play).isEnabled());
    }

    @Test
    public void recreatedActivityKeepsOneStationListAndBindsAgain() throws Exception {
        play();
        Bundle state = new Bundle();
        // Saving state and restoring from it builds a second instance, as after a rotation.
        rig.controller.saveInstanceState(state);
        ActivityController<MainActivity> again = BehindCheck.restore(state);
        rig.pump();
        // A single top-level fragment means the restored instance did not add a second station
        // list on top of the restored one.
        assertEquals(1, again.get().getSupportFragmentManager().getFragments().size());
        assertTrue(shadowOf(rig.app).getBoundServiceConnections().contains(ReflectionHelpers.getField(again.get(), "serviceConnection")));
        // The rig does not know this second controller, so the test tears it down itself.
        again.pause().stop().destroy();
    }

    @Test
    public void unpluggingOrLosingTheNetworkBeforeAnyStationIsIgnored() {
        // The service is created but never started, and no station is opened. Both broadcasts must
        // pass without throwing, and the connectivity change, which carries no status extra, still
        // leads to CONNECTIVITY_LOST.
        rig.service.create();
        rig.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        rig.app.sendBroadcast(new Intent(Constants.ACTION_BROADCAST_CONNECTIVITY_CHANGE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(actions().contains("CONNECTIVITY_LOST"));
    }

    @Test
    public void focusLossNoisyOutputAndCallsPauseAndResume() throws Exception {
        MediaPlayerService service = play();
        // Each interruption pauses playback and its end resumes it: a transient focus loss, the
        // output becoming noisy, and a ringing call.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        rig.await(R.string.message_paused);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        rig.await(R.string.message_playing);
        rig.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        rig.await(R.string.message_paused);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        rig.await(R.string.message_playing);
        TelephonyManager phone = rig.app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        rig.await(R.string.message_paused);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        rig.await(R.string.message_playing);
        // A permanent focus loss pauses. The status is still paused after 119 s of looper time,
        // and by 120 s it shows the genre again, meaning playback has stopped.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        rig.await(R.string.message_paused);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        rig.await(R.string.message_paused);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rig.await("Jazz");
    }

    @Test
    public void networkLossPausesWithBannerAndReturnResumes() throws Exception {
        play();
        ConnectivityManager connectivity = rig.app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        View banner = rig.activity.findViewById(R.id.rl_connectivity_changed);
        // Two rounds: first no active network, then the original one back. Each time the system
        // broadcast must lead to the app's own connectivity broadcast with status 0 and then 1,
        // the banner shown and then hidden, and the matching status text.
        for (NetworkInfo info : new NetworkInfo[] {null, network}) {
            shadowOf(connectivity).setActiveNetworkInfo(info);
            rig.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            rig.await(info == null ? R.string.message_paused : R.string.message_playing);
            Intent change = null;
            // Keeps the last matching intent, which is the one sent in this round.
            for (Intent intent : shadowOf(rig.app).getBroadcastIntents()) {
                change = Constants.ACTION_BROADCAST_CONNECTIVITY_CHANGE.equals(intent.getAction()) ? intent : change;
            }
            assertEquals(info == null ? 0 : 1, change.getIntExtra(Constants.connectivity_status, -1));
            assertEquals(info == null ? View.VISIBLE : View.GONE, banner.getVisibility());
            assertEquals(rig.app.getString(info == null ? R.string.connectivity_off : R.string.connectivity_on), rig.text(R.id.tv_connectivity_status));
        }
        // Both the lost and the available actions were broadcast over the two rounds.
        assertTrue(actions().contains("CONNECTIVITY_LOST") && actions().contains("CONNECTIVITY_DISPO"));
    }

    @Test
    public void panelAsksForABannerOnlyWhenAdsAreOn() throws Exception {
        View ad = rig.activity.findViewById(R.id.adView_medium);
        // Station id -1 means the station has no id. With ads off, the ad view gets no listener
        // and stays hidden; with ads on, a listener is set, yet the view is still hidden at this
        // point while the station image shows.
        Constants.isAdMobEnabled = false;
        rig.open(rig.station(-1, "/live.mp3"));
        assertNull(ReflectionHelpers.getField(ad, "adListener"));
        assertEquals(View.GONE, ad.getVisibility());
        Constants.isAdMobEnabled = true;
        rig.open(rig.station(-1, "/live.mp3"));
        assertNotNull(ReflectionHelpers.getField(ad, "adListener"));
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(View.VISIBLE, rig.activity.findViewById(R.id.iv_player_station_image).getVisibility());
    }
}
