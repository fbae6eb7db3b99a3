/*
 * Checks how a station whose link is a playlist gets played: the playlist body the rig serves is
 * parsed, its streams are tried in order, and the full stream list reaches the service in the
 * "streams" extra of the started intent. Each test builds its own PlayRig in setUp and closes it
 * in tearDown. The assertions on rig.requests depend on its order: the playlist path comes first,
 * then each stream path in playlist order.
 */
package com.example.radioonline.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.example.radioonline.R;
import com.google.android.exoplayer2.ExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** .m3u/.pls playlists fetched with Volley and played stream by stream; .m3u8 played directly. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private PlayRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new PlayRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void playsTheFirstStreamThatAnswersAndANewStartFromItsFirst() throws Exception {
        // A two-entry PLS: only the File1 and File2 lines give streams, so Title1 and Version are
        // ignored, and /gone.mp3 is tried before /live.mp3.
        rig.playlists.put("/radio.pls", "[playlist]\nNumberOfEntries=2\nFile1=" + rig.url("/gone.mp3")
                + "\nTitle1=Old\nFile2=" + rig.url("/live.mp3") + "\nVersion=2\n");
        rig.open(rig.station(1, "/radio.pls"));
        rig.await(R.string.message_playing);
        assertEquals(Arrays.asList("/radio.pls", "/gone.mp3", "/live.mp3"), rig.requests);
        // The intent carries the whole parsed list in playlist order, not just the stream that
        // answered.
        assertEquals(Arrays.asList(rig.url("/gone.mp3"), rig.url("/live.mp3")),
                rig.started.get(0).getStringArrayListExtra("streams"));
        // The current player is taken before the second start so the test can later check that it
        // was left in STATE_IDLE and not still playing.
        ExoPlayer old = ReflectionHelpers.getField(rig.service.get(), "mediaPlayer");
        // A second start command with a one-stream list and startId 2: the service must begin
        // again from this list's first stream.
        rig.service.get().onStartCommand(new Intent().putStringArrayListExtra("streams",
                new ArrayList<>(Collections.singletonList(rig.url("/live2.mp3")))), 0, 2);
        // The stream request comes from the player's loader thread, so the test polls for up to
        // about 10 s (100 × 100 ms).
        for (int i = 0; i < 100 && !rig.requests.contains("/live2.mp3"); i++) {
            Thread.sleep(100);
        }
        assertTrue(rig.requests.contains("/live2.mp3"));
        // SimpleExoPlayer's stop, release and load-error paths all set STATE_IDLE, so this passes
        // whichever of them ended the old player.
        assertEquals(ExoPlayer.STATE_IDLE, old.getPlaybackState());
    }

    @Test
    public void noStreamAnsweringIsOffline() throws Exception {
        // An M3U whose #EXTM3U and #EXTINF lines are skipped, leaving two streams; both are
        // requested before the offline message.
        rig.playlists.put("/radio.m3u", "#EXTM3U\n#EXTINF:-1,A\n" + rig.url("/a.mp3") + "\n" + rig.url("/b.mp3") + "\n");
        rig.open(rig.station(1, "/radio.m3u"));
        rig.await(R.string.message_offline_channel);
        assertEquals(Arrays.asList("/radio.m3u", "/a.mp3", "/b.mp3"), rig.requests);
        // The play button shows the start icon again after the failure.
        assertEquals(R.drawable.ic_start, rig.icon(R.id.iv_player_station_play));
        assertButtonsBack();
    }

    @Test
    public void emptyOrMissingPlaylistIsOfflineAndHlsIsPlayedDirectly() throws Exception {
        // An empty body yields no streams, and no body is registered for /missing.pls, so neither
        // station reaches the service.
        rig.playlists.put("/empty.m3u", "");
        rig.open(rig.station(1, "/empty.m3u"));
        rig.await(R.string.message_offline_channel);
        assertButtonsBack();
        rig.open(rig.station(2, "/missing.pls"));
        rig.await(R.string.message_offline_channel);
        assertButtonsBack();
        // Only the two playlist paths were requested, and with no streams nothing was started.
        assertEquals(Arrays.asList("/empty.m3u", "/missing.pls"), rig.requests);
        assertTrue(rig.started.isEmpty());
        // A .m3u8 link is HLS: it is not fetched as a playlist, and its own URL is sent as the
        // only stream.
        rig.open(rig.station(3, "/live.m3u8"));
        rig.await(R.string.message_playing);
        assertEquals(Collections.singletonList(rig.url("/live.m3u8")), rig.started.get(0).getStringArrayListExtra("streams"));
    }

    /** Offline: both play buttons work again and the progress arc is gone. */
    private void assertButtonsBack() {
        assertTrue(rig.activity.findViewById(R.id.iv_player_station_play).isEnabled());
        assertTrue(rig.activity.findViewById(R.id.iv_live_station_play).isEnabled());
        assertEquals(View.GONE, rig.activity.findViewById(R.id.progressBar_player).getVisibility());
    }
}
