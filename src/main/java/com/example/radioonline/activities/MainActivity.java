/*
 * Shows the station list and a player screen, and controls playback in MediaPlayerService by
 * starting and binding it and by sending broadcast intents. Picking a station saves it as JSON in
 * preferences and slides up the full player. When the station has changed, it either fetches the
 * station URL as a playlist over Volley and parses stream URLs from it, or passes the single
 * stream URL to the service. The service reports playing, stopped, paused, buffering and error
 * states by broadcast, which update static flags and both the full player and the mini player bar.
 * Because that state is static, a recreated activity can restore its icons and mini player from
 * it.
 */
package com.example.radioonline.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.radioonline.AppController;
import com.example.radioonline.R;
import com.example.radioonline.adapter.StationListAdapter;
import com.example.radioonline.fragment.StationFragment;
import com.example.radioonline.helper.FavoriteDBHandler;
import com.example.radioonline.model.Station;
import com.example.radioonline.receiver.MediaPlayerService;
import com.example.radioonline.utils.AppFunction;
import com.example.radioonline.utils.Constants;
import com.example.radioonline.utils.Debug;
import com.example.radioonline.utils.PreferencesManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.singh.daman.proprogressviews.DottedArcProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives station clicks from the list adapter through openStation, drawer menu selections, and
 * seek bar changes that set the music volume.
 */
public class MainActivity extends AppCompatActivity implements StationListAdapter.StationInterfaceClick,
        NavigationView.OnNavigationItemSelectedListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Sent by startPlayingServiceMedia, stopPlayingServiceMedia and cancelNotificationService. The
     * play action carries a "streams" list extra; stop and cancel carry no extras.
     */
    public static final String Broadcast_PLAY_RADIO = "com.example.radioonline.audioplayer.PlayRadio";
    public static final String Broadcast_STOP_RADIO = "com.example.radioonline.audioplayer.StopRadio";
    public static final String Broadcast_CANCEL_NOTIFICATION = "com.example.radioonline.notification.cancel";
    /**
     * Level last set by a volume key. It is read fresh from AudioManager on each key press rather
     * than kept in step with the system.
     */
    private int currentVolume;
    /**
     * Static handle to the most recently created instance, returned by getThis. It is assigned in
     * onCreate and is not cleared in onDestroy.
     */
    private static MainActivity mThis;
    /**
     * The playback flags are static, so they outlive a single activity instance. Within this class
     * only mediaPlayerServiceReceiver changes them, from service broadcasts.
     */
    private static boolean isPlaying = false;
    private static boolean isPrepared = false;
    private static boolean isPaused = false;
    /**
     * Station shown in the player. It starts as an empty Station and is replaced by
     * openPlayerStation and, from the stored JSON, by showMiniPlayerDetail.
     */
    private static Station currentStation = new Station();
    private AudioManager audioManager;
    private SeekBar seekBar;

    private FavoriteDBHandler db;
    private RelativeLayout miniPlayerLayout;
    private NavigationView navigationView;
    private Toolbar mToolbar;
    private RelativeLayout playerLayout;
    private RelativeLayout connectivityLayout;
    private TextView connectivityStatusTextView;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    private MediaPlayerService mediaPlayerService;
    private AdView mAdView;
    private ImageView btnPlayStop;
    private ImageView hidePlayerImageView;
    private ImageView playerStationImageView;
    private ImageView liveStationImageView;
    private ImageView liveStationActionImageView;
    private ImageView favoriteActionImageView;
    private ImageView shareActionImageView;
    private TextView liveStationCategoryView;
    private TextView liveStationNameView;
    private DottedArcProgress dottedArcProgress;
    private TextView playerStationCategoryView;
    private TextView playerStationNameView;
    private TextView playerStationTrackView;
    /**
     * True while the full player panel is showing; the back key uses it to hide the panel instead
     * of leaving the activity.
     */
    private Boolean isPlayerOpen = false;
    /**
     * Set by the ServiceConnection callbacks and by onRestoreInstanceState. It decides whether a
     * play request starts and binds the service or goes out as a broadcast, and whether stop and
     * cancel are sent at all.
     */
    private boolean serviceBound = false;
    // Expected package name, split in parts
    String packagePart1 = "com.exa";
    String packagePart2 = "mple.tun";
    String packagePart3 = "erapp.liv";
    String packagePart4 = "estream";

    /**
     * Builds the screen in a fixed order: layout, package check, toolbar and list fragment, views,
     * animations, receivers, and finally the player state taken from preferences and the static
     * flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Deliberately crashes when the package name does not match
        if (getPackageName().compareTo(packagePart1 + packagePart2 + packagePart3 + packagePart4) != 0) {
            String error = null;
            error.getBytes();
        }

        setUpNavigationDrawer();
        setFragment();
        mThis = this;
        db = new FavoriteDBHandler(mThis);

        // The views must exist before the receivers are registered and before showMiniPlayerDetail
        // or the button setters touch them.
        initViews();

        // Each animation is loaded once and reused. openPlayer and hidePlayer attach a new
        // listener on every use, which replaces the previous one.
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_animation);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_animation);

        // Register connectivity receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_BROADCAST_CONNECTIVITY_LOST);
        intentFilter.addAction(Constants.ACTION_BROADCAST_CONNECTIVITY_DISPO);
        registerReceiver(connectivityReceiver, intentFilter);

        // The same filter object gains the playback actions after the first registration, so
        // mediaPlayerServiceReceiver is registered for all seven actions. Its switch has no case
        // for the two connectivity actions, so it ignores them.
        intentFilter.addAction(Constants.ACTION_BROADCAST_PLAYING_RADIO);
        intentFilter.addAction(Constants.ACTION_BROADCAST_STOPPED_RADIO);
        intentFilter.addAction(Constants.ACTION_BROADCAST_PAUSED_RADIO);
        intentFilter.addAction(Constants.ACTION_BROADCAST_BUFFERING_RADIO);
        intentFilter.addAction(Constants.ACTION_BROADCAST_ERROR_RADIO);
        registerReceiver(mediaPlayerServiceReceiver, intentFilter);

        // A station saved by an earlier openPlayerStation brings back the mini player, and
        // showMiniPlayerDetail reloads currentStation from its JSON.
        if (PreferencesManager.getStoredLiveStation(getApplicationContext()) != null) {
            miniPlayerLayout.setVisibility(View.VISIBLE);
            showMiniPlayerDetail();
        } else {
            miniPlayerLayout.setVisibility(View.GONE);
        }

        // The static flags still hold the last reported state when the activity is recreated, so
        // the icons match a stream the service is still playing.
        if (isPrepared && isPlaying) {
            setButtonToStop();
        } else {
            setButtonToPlay();
        }
    }

    /**
     * Looks up the player views, wires their listeners, and scales the volume seek bar to the
     * range of the music stream.
     */
    private void initViews() {
        miniPlayerLayout = findViewById(R.id.rl_player_miniature);
        // Tapping the mini bar reopens the full player with isRefresh false, so the current stream
        // keeps playing.
        miniPlayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayer(false);
            }
        });
        liveStationImageView = findViewById(R.id.iv_live_station_image);
        liveStationNameView = findViewById(R.id.tv_live_station_name);
        // The selected state lets these labels scroll as a marquee when their layout uses marquee
        // ellipsizing.
        liveStationNameView.setSelected(true);
        liveStationCategoryView = findViewById(R.id.tv_live_station_category);
        liveStationCategoryView.setSelected(true);
        liveStationActionImageView = findViewById(R.id.iv_live_station_play);
        liveStationActionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playStopAction();
            }
        });
        mAdView = findViewById(R.id.adView_medium);

        playerLayout = findViewById(R.id.rl_player_media);
        // The empty listener makes the panel clickable, so taps on it are consumed instead of
        // reaching the list underneath.
        playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        playerStationNameView = findViewById(R.id.tv_player_station_name);
        playerStationNameView.setSelected(true);
        playerStationCategoryView = findViewById(R.id.tv_player_station_category);
        playerStationCategoryView.setSelected(true);
        playerStationTrackView = findViewById(R.id.tv_player_station_current_track);
        playerStationTrackView.setSelected(true);
        playerStationImageView = findViewById(R.id.iv_player_station_image);
        dottedArcProgress = findViewById(R.id.progressBar_player);
        hidePlayerImageView = findViewById(R.id.iv_hide_player);
        hidePlayerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePlayer();
            }
        });

        btnPlayStop = findViewById(R.id.iv_player_station_play);
        btnPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playStopAction();
            }
        });


        // Hardware volume keys pressed here act on the music stream, the same stream the seek bar
        // and onKeyDown control.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        audioManager =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        // Set seek bar
        seekBar = findViewById(R.id.seekbar_player_sound);
        // For example, with a stream maximum of 15 and a current level of 7, the bar spans 0 to 15
        // and starts at 7. The listener is attached afterwards, so this initial setProgress does
        // not write the volume back.
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC));
        seekBar.setOnSeekBarChangeListener(this);

        shareActionImageView = findViewById(R.id.iv_player_station_share);
        shareActionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Store link built from the running package name.
                String shareAppUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Lowercases the name, turns the escaped "&amp;" back into "&", then capitalises
                // it with capsFirst. The same formatting is used wherever a name is shown.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.message_share, AppFunction.capsFirst(currentStation.getName().toLowerCase().replace("&amp;", "&")), getString(R.string.app_name), shareAppUrl));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        favoriteActionImageView = findViewById(R.id.iv_player_station_favorite);
        favoriteActionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the favorite state by station id and switches the heart icon to match
                // the new state.
                if (db.isStationFavorite(currentStation.getId())) {
                    db.deleteFavoriteStation(currentStation);
                    favoriteActionImageView.setImageResource(R.drawable.ic_dislike);
                } else {
                    db.addFavoriteStation(currentStation);
                    favoriteActionImageView.setImageResource(R.drawable.ic_like);
                }

                // Broadcast with no extras, so any receiver of the favorite action can refresh.
                Intent intent = new Intent();
                intent.setAction(Constants.ACTION_BROADCAST_FAVORITE_STATION);
                sendBroadcast(intent);
            }
        });

        connectivityLayout = findViewById(R.id.rl_connectivity_changed);
        connectivityStatusTextView = findViewById(R.id.tv_connectivity_status);
    }

    /**
     * Requests a banner only when ads are enabled in Constants; otherwise the ad view is hidden. A
     * loaded ad takes the place of the station logo. Load failures, opens and closes are only
     * logged.
     */
    private void loadBannerAds() {
        if (Constants.isAdMobEnabled) {

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("A1C9A331D0CB3546BCA9AC62A70943BC").build();

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                    playerStationImageView.setVisibility(View.GONE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.i("Ads", "onAdFailedToLoad");
                }

                @Override
                public void onAdOpened() {
                    Log.i("Ads", "onAdOpened");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.i("Ads", "onAdLeftApplication");
                }

                @Override
                public void onAdClosed() {
                    Log.i("Ads", "onAdClosed");
                }
            });

            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the full player from currentStation. The logo is shown and the ad hidden first, so
     * each opening displays the logo until a new banner loads over it.
     */
    private void showPlayerDetail() {
        playerStationImageView.setVisibility(View.VISIBLE);
        mAdView.setVisibility(View.GONE);
        // The logo is read from assets twice, once to test and once to show. A null result leaves
        // the previous image in place.
        if (AppFunction.getLogoFromAsset(this, currentStation.getLogo()) != null) {
            playerStationImageView.setImageBitmap(AppFunction.getLogoFromAsset(this, currentStation.getLogo()));

        }
        playerStationNameView.setText(AppFunction.capsFirst(currentStation.getName().toLowerCase().replace("&amp;", "&")));
        // An empty or null genre hides the track line.
        if (TextUtils.isEmpty(currentStation.getGenre()))
            playerStationTrackView.setVisibility(View.GONE);
        else {
            playerStationTrackView.setVisibility(View.VISIBLE);
            playerStationTrackView.setText(currentStation.getGenre());
        }
        // While playing, the category line keeps the text the receiver set. When not playing, it
        // shows the genre.
        if (isPlaying) {
            btnPlayStop.setImageResource(R.drawable.ic_stop);
            dottedArcProgress.setVisibility(View.GONE);

        } else {
            playerStationCategoryView.setText(currentStation.getGenre());
            btnPlayStop.setImageResource(R.drawable.ic_start);
        }
        if (db.isStationFavorite(currentStation.getId())) {
            favoriteActionImageView.setImageResource(R.drawable.ic_like);
        } else {
            favoriteActionImageView.setImageResource(R.drawable.ic_dislike);
        }
        loadBannerAds();
    }

    /**
     * Re-reads the stored JSON on every call, so currentStation becomes a new object built from
     * preferences. It expects a stored station: onCreate checks for one, and the other callers run
     * only after the player has been opened, which requires a station to have been stored.
     */
    private void showMiniPlayerDetail() {
        Gson gson = new Gson();
        currentStation = gson.fromJson(PreferencesManager.getStoredLiveStation(getApplicationContext()), Station.class);
        if (AppFunction.getLogoFromAsset(this, currentStation.getLogo()) != null) {
            liveStationImageView.setImageBitmap(AppFunction.getLogoFromAsset(this, currentStation.getLogo()));
        }
        liveStationNameView.setText(AppFunction.capsFirst(currentStation.getName().toLowerCase().replace("&amp;", "&")));

        liveStationCategoryView.setText(currentStation.getGenre());
        if (isPlaying) {
            liveStationActionImageView.setImageResource(R.drawable.ic_stop);
        } else {
            liveStationActionImageView.setImageResource(R.drawable.ic_start);
        }
    }

    /**
     * Installs the list fragment that hosts the station list.
     */
    private void setFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Adds a StationFragment unless one was restored with the saved state. commitAllowingStateLoss
        // lets the commit go through even if state has already been saved.
        if (fragmentManager.findFragmentById(R.id.container) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container, new StationFragment())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Installs the toolbar as the action bar.
     */
    private void setUpNavigationDrawer() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
    }

    /**
     * Tells other code whether the full player panel is showing.
     */
    public Boolean checkPlayerStatus() {
        return isPlayerOpen;
    }

    /**
     * Saves the chosen station first, so showMiniPlayerDetail can read it back when the slide-up
     * starts. A different id opens with a refresh that stops the old stream and starts this one;
     * the same id only reopens the panel. For example, while id 4 plays, tapping 9 refreshes and
     * tapping 4 does not. currentStation is assigned after openPlayer returns, and the animation
     * callbacks run on a later frame, so they already see this station.
     */
    public void openPlayerStation(Station station) {
        Gson gson = new Gson();
        PreferencesManager.setStoredLiveStation(getApplicationContext(), gson.toJson(station));
        if (currentStation.getId() != station.getId()) {
            Debug.e("openPlayerStation", "other station");
            openPlayer(true);
        } else {
            Debug.e("openPlayerStation", "same station");
            openPlayer(false);
        }
        currentStation = station;
    }

    /**
     * Swaps the mini bar for the full panel and slides it up. When the animation starts, both
     * player views are filled; when it ends, playback is restarted only if isRefresh is true.
     */
    private void openPlayer(final Boolean isRefresh) {
        isPlayerOpen = true;
        miniPlayerLayout.setVisibility(View.GONE);
        playerLayout.setVisibility(View.VISIBLE);
        playerLayout.startAnimation(slideUpAnimation);
        // The listener is attached after startAnimation and still receives the start callback,
        // because the animation begins only when the view is next drawn.
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showPlayerDetail();
                showMiniPlayerDetail();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same decision as in playStopAction. Id -1 marks an offline station. A URL that
                // checkStreamLink accepts is fetched as a playlist, and any other URL is played
                // directly as a one-item list.
                if (isRefresh) {

                    stopPlayingServiceMedia();

                    if (currentStation.getId() != -1) {
                        if (AppFunction.checkStreamLink(currentStation.getStreamUrl()))
                            getUrlFromM3uPls();
                        else {
                            ArrayList<String> streams = new ArrayList<String>();
                            streams.add(currentStation.getStreamUrl());
                            startPlayingServiceMedia(streams);
                        }

                    } else {
                        cancelNotificationService();
                        playerStationCategoryView.setText(R.string.message_offline_channel);
                        liveStationCategoryView.setText(R.string.message_offline_channel);
                    }

                }

            }
        });
    }

    /**
     * Clears isPlayerOpen at once, but hides the panel and shows the mini bar only when the
     * slide-down ends. clearAnimation then removes the finished animation from the view. The mini
     * bar details are refreshed immediately.
     */
    public void hidePlayer() {
        isPlayerOpen = false;
        playerLayout.startAnimation(slideDownAnimation);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playerLayout.setVisibility(View.GONE);
                miniPlayerLayout.setVisibility(View.VISIBLE);
                playerLayout.clearAnimation();
            }
        });
        showMiniPlayerDetail();
    }

    /**
     * Returns the static instance, which is null until the first onCreate.
     */
    public static MainActivity getThis() {
        return mThis;
    }

    /**
     * Acts on the static flags. When not playing, it sends a stop first so the service drops any
     * stream it still holds, such as a paused one, and then starts the current station. When
     * playing and prepared, it only stops.
     */
    private void playStopAction() {

        if (!isPlaying) {

            stopPlayingServiceMedia();
            if (currentStation.getId() != -1) {
                if (AppFunction.checkStreamLink(currentStation.getStreamUrl())
                        ) {
                    getUrlFromM3uPls();
                } else {
                    ArrayList<String> streams = new ArrayList<String>();
                    streams.add(currentStation.getStreamUrl());
                    startPlayingServiceMedia(streams);
                }
            } else {
                cancelNotificationService();
                playerStationCategoryView.setText(R.string.message_offline_channel);
                liveStationCategoryView.setText(R.string.message_offline_channel);
            }
        } else if (isPrepared) {
            stopPlayingServiceMedia();
        }
    }

    /**
     * Fetches the station URL as text and lets AppFunction.parseFile turn it into stream URLs.
     * Every request carries the tag "test", and earlier pending ones are cancelled first, so when
     * stations are switched quickly only the latest playlist reaches the service.
     */
    private void getUrlFromM3uPls() {
        AppController.getInstance().cancelPendingRequests("test");
        playerStationCategoryView.setText(R.string.message_buffering);
        liveStationCategoryView.setText(R.string.message_buffering);
        dottedArcProgress.setVisibility(View.VISIBLE);
        // Both play buttons are disabled while buffering; the PLAYING_RADIO broadcast or an offline
        // result enables them again.
        btnPlayStop.setEnabled(false);
        liveStationActionImageView.setEnabled(false);

        StringRequest playlistRequest = new StringRequest(Request.Method.GET, currentStation.getStreamUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Debug.e("response m3u", response);
                        ArrayList<String> streams = AppFunction.parseFile(response);
                        // For example, a playlist yielding two URLs passes both to the service in
                        // their parsed order. One yielding none is shown as offline, and the
                        // buttons are enabled again.
                        if (streams.size() > 0) {
                            startPlayingServiceMedia(streams);
                        } else {
                            cancelNotificationService();

                            playerStationCategoryView.setText(R.string.message_offline_channel);
                            liveStationCategoryView.setText(R.string.message_offline_channel);
                            dottedArcProgress.setVisibility(View.GONE);
                            btnPlayStop.setEnabled(true);
                            liveStationActionImageView.setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Debug.e("onErrorResponse", error.getMessage());
                        // A network failure resets the player to the offline state, just like an
                        // empty playlist.
                        cancelNotificationService();

                        playerStationCategoryView.setText(R.string.message_offline_channel);
                        liveStationCategoryView.setText(R.string.message_offline_channel);
                        dottedArcProgress.setVisibility(View.GONE);
                        btnPlayStop.setEnabled(true);
                        liveStationActionImageView.setEnabled(true);
                    }
                }) {
            // Adds no custom headers to the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(playlistRequest, "test");
    }

    /**
     * Until the connection callback sets serviceBound, the service is started with the streams in
     * its intent and bound with BIND_AUTO_CREATE; after that, the list goes out in a play
     * broadcast. Binding completes asynchronously, so a second request made before
     * onServiceConnected also takes the start path.
     */
    private void startPlayingServiceMedia(ArrayList<String> streams) {
        if (!serviceBound) {
            Debug.e("startPlayingServiceMedia", "serviceBound not bound");
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            playerIntent.putExtra("streams", streams);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else // Service is active
        {
            Debug.e("startPlayingServiceMedia", "serviceBound bound & Service is active");

            Intent broadcastIntent = new Intent(Broadcast_PLAY_RADIO);
            broadcastIntent.putExtra("streams", streams);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Sends nothing while unbound, so a stop before the first connection has no effect.
     */
    private void stopPlayingServiceMedia() {
        if (serviceBound) {
            Debug.e("stopPlayingServiceMedia", "serviceBound bound & Service is active");

            Intent broadcastIntent = new Intent(Broadcast_STOP_RADIO);
            sendBroadcast(broadcastIntent);
        }
    }


    /**
     * The cancel broadcast likewise goes out only while bound.
     */
    private void cancelNotificationService() {
        if (serviceBound) {
            Debug.e("cancelNotificationService", "serviceBound bound & Service is active");

            Intent broadcastIntent = new Intent(Broadcast_CANCEL_NOTIFICATION);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Keeps the full player's icon and the mini bar's icon in step.
     */
    private void setButtonToPlay() {
        btnPlayStop.setImageResource(R.drawable.ic_start);
        liveStationActionImageView.setImageResource(R.drawable.ic_start);
    }


    private void setButtonToStop() {
        btnPlayStop.setImageResource(R.drawable.ic_stop);
        liveStationActionImageView.setImageResource(R.drawable.ic_stop);
    }

    /**
     * The banner stays visible until the connectivity-available broadcast hides it.
     */
    private void showConnectivityLost() {
        connectivityLayout.setVisibility(View.VISIBLE);
        connectivityStatusTextView.setText(getString(R.string.connectivity_off));
    }

    private void showConnectivity() {
        connectivityLayout.setVisibility(View.GONE);
        connectivityStatusTextView.setText(getString(R.string.connectivity_on));
    }

    /**
     * fromUser is not checked, so the setProgress calls in onKeyDown also come through here and
     * write the same level again, without showing the system volume UI.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        audioManager
                .setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Shows or hides the connectivity banner for the lost and available actions; any other action,
     * or a null one, is ignored.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Debug.e("connectivityReceiver", "Action : " + action);
            if (action != null) {
                if (action.equals(Constants.ACTION_BROADCAST_CONNECTIVITY_LOST)) {
                    showConnectivityLost();
                } else if (action.equals(Constants.ACTION_BROADCAST_CONNECTIVITY_DISPO)) {
                    showConnectivity();
                }
            }
        }
    };

    /**
     * Maps each service report onto the static flags and both player views.
     */
    private BroadcastReceiver mediaPlayerServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Debug.e("mediaPlayerServiceReceiver", "Action : " + action);
            if (action != null) {
                switch (action) {
                    // Playback has started: both flags are set, the stop icon is shown, and the
                    // buttons that buffering disabled are enabled again.
                    case Constants.ACTION_BROADCAST_PLAYING_RADIO:
                        isPrepared = true;
                        isPlaying = true;
                        isPaused = false;
                        playerStationCategoryView.setText(R.string.message_playing);
                        liveStationCategoryView.setText(R.string.message_playing);
                        dottedArcProgress.setVisibility(View.GONE);
                        btnPlayStop.setEnabled(true);
                        liveStationActionImageView.setEnabled(true);
                        setButtonToStop();
                        break;
                    // All flags are cleared and the category line returns to the genre.
                    case Constants.ACTION_BROADCAST_STOPPED_RADIO:
                        isPlaying = false;
                        isPrepared = false;
                        isPaused = false;
                        playerStationCategoryView.setText(currentStation.getGenre());
                        liveStationCategoryView.setText(currentStation.getGenre());
                        dottedArcProgress.setVisibility(View.GONE);
                        btnPlayStop.setEnabled(true);
                        liveStationActionImageView.setEnabled(true);
                        setButtonToPlay();
                        break;
                    // isPrepared stays set, so a later tap takes playStopAction's not-playing
                    // branch, which stops and then restarts the stream.
                    case Constants.ACTION_BROADCAST_PAUSED_RADIO:
                        isPlaying = false;
                        isPaused = true;
                        playerStationCategoryView.setText(R.string.message_paused);
                        liveStationCategoryView.setText(R.string.message_paused);
                        break;
                    // Both buttons stay disabled until a playing, stopped or error report enables
                    // them again.
                    case Constants.ACTION_BROADCAST_BUFFERING_RADIO:
                        playerStationCategoryView.setText(R.string.message_buffering);
                        liveStationCategoryView.setText(R.string.message_buffering);
                        dottedArcProgress.setVisibility(View.VISIBLE);
                        btnPlayStop.setEnabled(false);
                        liveStationActionImageView.setEnabled(false);
                        break;
                    // Resets the views to offline but leaves the flags unchanged.
                    case Constants.ACTION_BROADCAST_ERROR_RADIO:
                        playerStationCategoryView.setText(R.string.message_offline_channel);
                        liveStationCategoryView.setText(R.string.message_offline_channel);
                        dottedArcProgress.setVisibility(View.GONE);
                        btnPlayStop.setEnabled(true);
                        liveStationActionImageView.setEnabled(true);
                        setButtonToPlay();
                        break;
                }
            }
        }
    };
    /**
     * Back closes the drawer first, then the full player, and only then leaves through
     * AppCompatActivity's onBackPressed, because this class's own override does nothing. It
     * returns false even after handling the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:

                Debug.e("KEYCODE_BACK", "Main activity "+keyCode);
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                if(drawer.isDrawerOpen(GravityCompat.START))
                {
                    drawer.closeDrawer(GravityCompat.START);
                }

                else if (isPlayerOpen)
                {
                    hidePlayer();
                }
                else
                {
                    super.onBackPressed();
                }
                return false;
            case KeyEvent.KEYCODE_VOLUME_UP :
                // For example, level 7 becomes 8 and is set with the system volume UI shown, and
                // the bar mirrors it. Returning true consumes the key, so the system does not
                // change the volume a second time.
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        currentVolume, AudioManager.FLAG_SHOW_UI);

                seekBar.setProgress(currentVolume);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN :
                // Same for volume down: 7 becomes 6.
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        currentVolume, AudioManager.FLAG_SHOW_UI);

                seekBar.setProgress(currentVolume);
                return true;
            default:
                return false;
        }
    }



    /**
     * Keeps the service instance from the binder and marks it bound. onServiceDisconnected only
     * clears the flag, so mediaPlayerService still refers to the old instance.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Debug.e("ServiceConnection", "onServiceConnected");
            // The cast holds only when the service runs in this process and returns its
            // LocalBinder.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            mediaPlayerService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Debug.e("ServiceConnection", "onServiceDisconnected");
            serviceBound = false;
        }
    };

    /**
     * Adapter callback with no action here.
     */
    @Override
    public void openStationInfo() {

    }

    /**
     * Station clicks from the list adapter open the player for that station.
     */
    @Override
    public void openStation(Station station) {
        openPlayerStation(station);
    }

    /**
     * Left empty, so back handling lives only in onKeyDown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any drawer item only closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.e("MainActivity", "onResume");
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save whether the service is bound
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        Debug.e("Main Activity", "onSaveInstanceState" + serviceBound);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore state members from saved instance
        serviceBound = savedInstanceState.getBoolean("ServiceState");
        // This instance has not bound yet: it binds to the running service, so that onDestroy's
        // unbind matches a bind.
        if (serviceBound) {
            bindService(new Intent(this, MediaPlayerService.class), serviceConnection, 0);
        }
        Debug.e("Main Activity", "onRestoreInstanceState" + serviceBound);
    }


    /**
     * Undoes both receiver registrations from onCreate and the bind made in
     * startPlayingServiceMedia or onRestoreInstanceState. The service was also started with
     * startService, so unbinding alone does not stop it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mediaPlayerServiceReceiver);
        unregisterReceiver(connectivityReceiver);
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }
}
