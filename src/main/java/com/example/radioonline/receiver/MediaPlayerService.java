/*
 * Plays an internet radio station as an Android service and reflects its state in a custom
 * notification and in app-wide broadcasts. A station arrives as a list of stream URLs;
 * initMediaPlayer plays the URL at playingStream with ExoPlayer, and each player error moves to
 * the next URL until the list runs out, then broadcasts an error. Player state callbacks set the
 * static flags isPrepared, isPlaying and isPaused and call displayCustomNotification, which
 * redraws both RemoteViews layouts and broadcasts buffering, playing, paused or stopped. Audio
 * focus, phone calls, unplugged headphones and connectivity broadcasts pause or resume playback.
 * The static NotificationRadioReceiver handles the notification buttons by reaching the live
 * instance through mThis, so onCreate must have run before those buttons are pressed.
 */
package com.example.radioonline.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.example.radioonline.R;
import com.example.radioonline.activities.MainActivity;
import com.example.radioonline.helper.FavoriteDBHandler;
import com.example.radioonline.model.Station;
import com.example.radioonline.utils.AppFunction;
import com.example.radioonline.utils.Constants;
import com.example.radioonline.utils.Debug;
import com.example.radioonline.utils.PreferencesManager;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnAudioFocusChangeListener so that requestAudioFocus and abandonAudioFocus can pass
 * this; focus changes then arrive in onAudioFocusChange.
 */
public class MediaPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Keeps track of the notification
     */
    private static final int NOTIFICATION_ID = 101;
    /**
     * Media player global variables
     */
    private static boolean isPlaying = false;
    /**
     * Set true only on STATE_READY or by resumePlaying, and cleared on buffering, stop and other
     * player states; static so NotificationRadioReceiver can read it without an instance.
     */
    private static boolean isPrepared = false;
    /**
     * Set by pausePlaying and by the duck focus case; resumePlaying acts only while it is true, so
     * a stopped stream, which has isPaused false, is never restarted by a resume.
     */
    private static boolean isPaused = false;
    /**
     * Replaced from the JSON in preferences by onStartCommand and playRadio; its name, id and logo
     * fill the notification, and its id selects favorites.
     */
    private static Station currentStation = new Station();
    /**
     * Remote views for custom notification
     */
    private RemoteViews remoteContentViews, remoteBigContentViews;
    /**
     * Pending intents for click event on notification views
     */
    private PendingIntent pendingIntentPlay, pendingIntentStop, pendingIntentFavorite;
    /**
     * Opens MainActivity when the body of the notification is tapped; built in
     * initCustomNotification.
     */
    private PendingIntent playerActivityIntent;
    /**
     * Released and recreated on every initMediaPlayer call, including each retry on the next
     * stream URL.
     */
    private SimpleExoPlayer mediaPlayer;
    /**
     * Notification builder and manager for custom notification
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Handle incoming phone calls
     */
    private boolean ongoingCall = false;
    /**
     * Set only when a call pauses playback, so that CALL_STATE_IDLE resumes what a call paused and
     * nothing else.
     */
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    /**
     * Static so the static NotificationRadioReceiver can toggle favorites; created in onCreate.
     */
    private static FavoriteDBHandler db;
    /**
     * Assigned in onCreate and read by getThis and NotificationRadioReceiver, which have no
     * instance of their own.
     */
    private static MediaPlayerService mThis;
    private final IBinder iBinder = new LocalBinder();
    /**
     * Created when the service is constructed, on the main thread, so delayed runnables posted
     * here run on the main looper.
     */
    private Handler mHandler = new Handler();
    private static final String TAG = "MediaPlayerService";
    /**
     * Alternative URLs for one station, tried in order; playingStream is the index of the one in
     * use.
     */
    private ArrayList<String> streams;
    private int playingStream = 0;
    /**
     * Rebuilt in each initMediaPlayer call with the same bandwidth meter as the track selector.
     */
    private DataSource.Factory dataSourceFactory;
    /** Picasso keeps only a weak reference to its target. */
    private Target target;
    /**
     * Binder given to clients
     */
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            Debug.e("LocalBinder", "getService");
            // Return this service instance so clients can call its methods
            return MediaPlayerService.this;
        }
    }
    /**
     * get this current service instance
     * @return
     */
    private static MediaPlayerService getThis(){
        // Returns the instance stored by onCreate; it stays null until a service instance has been
        // created.
        return mThis;
    }

    /**
     * check if a stream is playing
     * @return
     */
    private static boolean isPlaying() {
        return isPlaying;
    }

    /**
     * check if stream is prepared
     * @return
     */
    private static boolean isPrepared() {
        return isPrepared;
    }

    /**
     * Posted two minutes after AUDIOFOCUS_LOSS; resumePlaying removes it, so regaining focus
     * within that window cancels the stop.
     */
    private Runnable mDelayedStopRunnable = new Runnable() {
        @Override
        public void run() {
            stopPlaying();
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get a LocalBinder and call the service directly through getService.
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Debug.e(TAG,"onCreate");
        // Each registration here has a matching unregister in onDestroy; the becoming-noisy
        // receiver may also be unregistered earlier by stopPlaying.
        callStateListener();
        registerBecomingNoisyReceiver();
        register_playRadio();
        register_stopRadio();
        register_cancelNotification();
        register_connectivity();

        // Set after the receivers are registered; the static notification receiver and getThis
        // depend on it.
        mThis = this;
        db = new FavoriteDBHandler(mThis);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Debug.e(TAG,"onStartCommand");
        // Rebuilds views, pending intents and the builder on every start command so
        // displayCustomNotification always has them; the title comes from currentStation as it
        // stands before it is reloaded below.
        initCustomNotification();
        Debug.e(TAG,"onStartCommand "+ startId+ " flag "+ flags);
        try {

            // A null intent or missing extras throws NullPointerException, which is caught and
            // only logged, so streams keeps whatever list it held before.
            streams = intent.getExtras().getStringArrayList("streams");

        } catch (NullPointerException e) {

            Debug.e("onStartCommand", "stopSelf");
        }
        Gson gson = new Gson();
        // The station itself is not in the intent; it is decoded with Gson from the JSON stored by
        // PreferencesManager.
        currentStation = gson.fromJson(PreferencesManager.getStoredLiveStation(getApplicationContext()), Station.class);
        // Every new start begins with the first URL of the list.
        playingStream = 0;
        // Playback starts only when there is at least one URL; an empty or null list leaves the
        // player untouched.
        if (streams != null && streams.size() > 0)
            initMediaPlayer();
        // If the system refuses audio focus the service stops itself, even if initMediaPlayer
        // already ran.
        if (!requestAudioFocus()) {
            Debug.e("!requestAudioFocus", "stopSelf");
            stopSelf();
        }
        // Returns the start mode of the Service base class.
        return super.onStartCommand(intent, flags, startId);
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * android.media.AudioManager.OnAudioFocusChangeListener#onAudioFocusChange
      * (int)
      */
    @SuppressWarnings("ResourceType")
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Maps the four focus changes to resume, pause with delayed stop, pause, or only flagging
        // paused.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Debug.e(TAG, "AUDIOFOCUS_GAIN");
                // resume playback
                resumePlaying();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Debug.e(TAG, "AUDIOFOCUS_LOSS");
                // Lost focus for a long time, pause now and stop after two minutes
                pausePlaying();
                // Two minutes is 120000 ms; if AUDIOFOCUS_GAIN arrives first, resumePlaying
                // removes this runnable.
                mHandler.postDelayed(mDelayedStopRunnable, TimeUnit.MINUTES.toMillis(2));
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Debug.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                // Lost focus for a short time
                pausePlaying();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Debug.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                // Lost focus for a short time
                isPaused = true;
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.e(TAG,"onDestroy");
        // mediaPlayer is null when no stream was ever started, so both stop and release are
        // skipped.
        if (mediaPlayer!=null) {
            stopPlaying();
            mediaPlayer.release();
        }
        // Uses the AudioManager stored by requestAudioFocus.
        removeAudioFocus();
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        cancelNotification();
        // stopPlaying may already have unregistered the noisy receiver, and unregistering twice
        // throws IllegalArgumentException, so that case is swallowed.
        try {
            unregisterReceiver(becomingNoisyReceiver);
            Debug.e("MediaPlayerService myNoisyAudioStreamReceiver", "unregisterReceiver");
        }
        catch (IllegalArgumentException ignored) {

        }
        // These four were registered once in onCreate and nowhere else, so they are unregistered
        // directly.
        unregisterReceiver(playRadio);
        unregisterReceiver(stopRadio);
        unregisterReceiver(cancelNotification);
        unregisterReceiver(mConnectivityReceiver);

        Debug.e(TAG,"onDestroy end");
    }
    private void initMediaPlayer(){
        // Cleared first; only the listener's STATE_READY or resumePlaying sets it true again.
        isPlaying = false;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The track selector and the data source factory share one bandwidth meter.
        TrackSelector<MappingTrackSelector.MappedTrackInfo> trackSelector =
                new DefaultTrackSelector(new Handler(),
                        new AdaptiveVideoTrackSelection.Factory(bandwidthMeter));
        // The previous player is released before a new one replaces it; this also covers the retry
        // path from onPlayerError.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = ExoPlayerFactory.newSimpleInstance(getApplicationContext(),
                trackSelector,
                new DefaultLoadControl(), getString(R.string.item_purchase_code));

        // User agent built from the literal "streamradio"; the factory is stored in a field.
        dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "streamradio"), bandwidthMeter);
        try {
            mediaPlayer.stop();
            MediaSource audioSource;
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // Picks the URL at playingStream; checkHlsMedia decides between an HLS source and a
            // plain extractor source for that URL.
            Uri uri = Uri.parse(streams.get(playingStream));
            if (AppFunction.checkHlsMedia(streams.get(playingStream)))
             audioSource = new HlsMediaSource(uri, dataSourceFactory, null, null);
            else
             audioSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);

            mediaPlayer.prepare(audioSource);
            // A new listener comes with each new player, so state changes only reach the
            // notification and flags through this block.
            mediaPlayer.addListener(new ExoPlayer.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Debug.e("onPlayerStateChanged", "b " + playWhenReady + " i " + playbackState);
                    // States reported while playWhenReady is false are ignored, so the pause
                    // notification and flags set by pausePlaying are not overwritten.
                    if (playWhenReady) {
                        switch (playbackState) {
                            // Buffering shows the stop button and the buffering text, and
                            // broadcasts buffering to the app.
                            case ExoPlayer.STATE_BUFFERING:
                                isPrepared = false;
                                isPlaying = false;
                                isPaused = false;
                                displayCustomNotification(Constants.buffering_status);

                                break;
                            case ExoPlayer.STATE_READY:
                                isPrepared = true;
                                isPlaying = true;
                                isPaused = false;
                                displayCustomNotification(Constants.play_status);

                                break;
                            // Any other state, such as idle or ended, is shown as stopped.
                            default:
                                isPrepared = false;
                                isPlaying = false;
                                isPaused = false;
                                displayCustomNotification(Constants.stop_status);

                        }
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException e) {
                    // Try the next stream, give up after the last one
                    if(streams.size()-1>playingStream){
                        playingStream++;
                        Debug.e("playingStream", playingStream+"");
                        initMediaPlayer();
                    }else {
                        Intent intent = new Intent();
                        intent.setAction(Constants.ACTION_BROADCAST_ERROR_RADIO);
                        sendBroadcast(intent);
                        cancelNotification();
                        Debug.e("onError", e.toString());
                    }
                }

                @Override
                public void onPositionDiscontinuity() {

                }
            });
            // The source is prepared either way, but it only starts when focus is granted; the
            // call listener and noisy receiver are registered again at the same time.
            if (requestAudioFocus()) {
                mediaPlayer.setPlayWhenReady(true);
                callStateListener();
                registerBecomingNoisyReceiver();
            }

        } catch (Exception e) {
            // Any failure while building the source is only printed; the flags stay as set above.
            e.printStackTrace();
        }



    }
    /**
     * Acts only while isPlaying is true: asks for focus again, re-registers the call and noisy
     * listeners, and redraws the notification as playing.
     */
    private void playMedia() {

        if (isPlaying()) {
            if (requestAudioFocus()) {
                callStateListener();
                registerBecomingNoisyReceiver();
            }
            if (notificationBuilder != null) {
                Debug.e("MediaPlayerService onPrepared", "notificationBuilder != null");
                displayCustomNotification(Constants.play_status);
            }

        }
    }
    /**
     * Because && binds tighter than ||, the player is stopped when it is prepared, or when it
     * exists and is still buffering, so a stop press during buffering also works.
     */
    private void stopPlaying() {
        Debug.e("MediaPlayerService","in stopPlaying");

        if (isPrepared || mediaPlayer != null && mediaPlayer.getPlaybackState() == ExoPlayer.STATE_BUFFERING)
        {
            Debug.e("MediaPlayerService stopPlaying", "isPrepared");
            mediaPlayer.stop();
            isPlaying = false;
            isPrepared = false;
            isPaused = false;
            // Removes the foreground notification; the stop case of displayCustomNotification then
            // posts a dismissible one with notify.
            this.stopForeground(true);
            if (notificationBuilder != null) {
                Debug.e("MediaPlayerService stopPlaying", "notificationBuilder != null");
                displayCustomNotification(Constants.stop_status);
            }
        }
        // Focus is abandoned and the noisy receiver dropped even when nothing was playing; a
        // missing registration is ignored.
        audioManager.abandonAudioFocus(this);
        try {
            unregisterReceiver(becomingNoisyReceiver);
            Debug.e(TAG + " myNoisyAudioStreamReceiver", "unregisterReceiver");
        }
        catch (IllegalArgumentException e) {

        }

    }

    /**
     * Pauses only in READY or BUFFERING, by clearing playWhenReady so the player keeps its source;
     * in other states nothing changes but the log.
     */
    private void pausePlaying() {
        if (mediaPlayer == null) {
            return;
        }
        if(mediaPlayer.getPlaybackState() == ExoPlayer.STATE_READY || mediaPlayer.getPlaybackState() == ExoPlayer.STATE_BUFFERING)
        {
            // The listener ignores states while playWhenReady is false, so the flags and pause
            // notification must be set here.
            mediaPlayer.setPlayWhenReady(false);
            isPlaying = false;
            isPaused = true;
            if (notificationBuilder != null) {

                displayCustomNotification(Constants.pause_status);
            }
        }
        Debug.e("pausePlaying", " " + mediaPlayer.getPlaybackState());
    }
    /**
     * Removes any pending delayed stop first, so the two-minute stop is cancelled even when
     * nothing gets resumed.
     */
    private void resumePlaying() {

        Debug.e(TAG,"on resumePlaying");

        mHandler.removeCallbacks(mDelayedStopRunnable);

        // Resumes only after a pause and only while not playing; a stream ended by stopPlaying has
        // isPaused false and stays stopped.
        if (isPaused && !isPlaying()) {
            // Request audio focus for playback

            if(requestAudioFocus()) {

                mediaPlayer.setPlayWhenReady(true);
                if (notificationBuilder != null) {
                    displayCustomNotification(Constants.play_status);
                }
                // Flags are set right away; the listener sets them again when the player reports
                // its next state.
                isPrepared = true;
                isPlaying = true;
                isPaused = false;
                Debug.e("MediaPlayerService resumePlaying", "resume player " + isPlaying());
            }
        }
    }
    /**
     * Assigned by requestAudioFocus; stopPlaying and removeAudioFocus use the last value stored.
     */
    private AudioManager audioManager;
    /**
     * Request to set the audio focus for our player
     *
     * @return boolean
     */
    private boolean requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Asks for lasting focus on the music stream; only AUDIOFOCUS_REQUEST_GRANTED counts as
        // success.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        return false;
    }
    /**
     * Remove playing focus from our player
     *
     * @return boolean
     */
    private boolean removeAudioFocus() {
        // True when the system confirms the focus was released.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    /**
     * Called from onCreate, initMediaPlayer and playMedia; each call registers the same receiver
     * object again.
     */
    private void registerBecomingNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReceiver, intentFilter);
    }
    /**
     * Handle PhoneState changes
     */
    private void callStateListener() {
        // Get the telephony manager
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The previous listener is detached before a new one replaces it, so at most one
        // call-state listener stays registered.
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Start listening for PhoneState changes
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    // if at least one call exists or the phone is ringing
                    // pause the MediaPlayer
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    // A ringing or active call pauses playback and marks it as paused by the call.
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer != null) {
                            pausePlaying();
                            ongoingCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Phone idle. Start playing.
                        if (mediaPlayer != null) {
                            // Only a pause caused by a call is undone when the phone goes idle.
                            if (ongoingCall) {
                                ongoingCall = false;
                                resumePlaying();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Register the listener wit the telephony manager
        // Listen for changes to the device call state.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Handle becoming noisy
     */
    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // pause audio on ACTION_AUDIO_BECOMING_NOISY
            Debug.e("becomingNoisyReceiver", "onReceive");
            // Pausing keeps the player and its source, so playback can resume from the
            // notification or focus gain.
            pausePlaying();
        }
    };

    /**
     * Initialise custom notification views
     */
    private void initCustomNotification() {
        /**
         * Open Player Activity
         */
        playerActivityIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        /**
         * Set Custom big content view for notification
         */
        remoteBigContentViews = new RemoteViews(getPackageName(), R.layout.layout_custom_big_notification);
        /**
         * Set Custom content view for notification
         */
        remoteContentViews = new RemoteViews(getPackageName(), R.layout.layout_custom_notification);
        /**
         * Custom Views Click Events
         */
        Intent notificationIntent = new Intent(this, NotificationRadioReceiver.class);

        /**
         * Play Radio Click Event
         */
        notificationIntent.setAction(Constants.play_status);
        // All three PendingIntents use request code 12345, but their intents differ by action, so
        // the system keeps them as three separate PendingIntents.
        pendingIntentPlay = PendingIntent.getBroadcast(this, 12345, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        /**
         * Stop Radio Click Event
         */
        notificationIntent.setAction(Constants.stop_status);
        pendingIntentStop = PendingIntent.getBroadcast(this, 12345, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        /**
         * Add/Remove from favorite station Click Event
         */
        notificationIntent.setAction(Constants.favorite_action);
        pendingIntentFavorite = PendingIntent.getBroadcast(this, 12345, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        /**
         * Set custom notification properties
         */
        notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(currentStation.getName().replace("&amp;", "&"))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContent(remoteContentViews)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCustomBigContentView(remoteBigContentViews)
                .setContentIntent(playerActivityIntent);
        /**
         * Notification Manager
         */
        notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
    }

    /**
     * Display custom notification
     *
     */
    private void displayCustomNotification(String status) {
        // Every case rewrites the station name on both layouts first, lowercased, with "&amp;"
        // replaced by "&" and the first letter capitalised by AppFunction.capsFirst.
        Debug.e("MediaPlayerService","displayCustomNotification "+ status);
        /**
         * Set Station Name on notification
         */
        remoteBigContentViews.setTextViewText(R.id.tv_station_name, AppFunction.capsFirst(currentStation.getName().toLowerCase().replace("&amp;", "&")));
        /**
         * Set Station Name on custom notification view
         */
        remoteContentViews.setTextViewText(R.id.tv_small_notification_station_name, AppFunction.capsFirst(currentStation.getName().toLowerCase().replace("&amp;", "&")));
        /**
         * Set Notification Views for the given status
         */
        switch (status) {
            // Buffering broadcasts to the app, shows an ongoing notification with a stop button,
            // sets the favorite icon from the database and loads the logo.
            case Constants.buffering_status:
                //Send Buffering Message on Active Fragment
                Intent intentBuffering = new Intent();
                intentBuffering.setAction(Constants.ACTION_BROADCAST_BUFFERING_RADIO);
                sendBroadcast(intentBuffering);
                /**
                 * Set Buffering up
                 */
                notificationBuilder.setContentText(getString(R.string.message_buffering));
                // Ongoing and not auto-cancelled, so the user cannot swipe it away while the
                // stream is loading.
                notificationBuilder.setAutoCancel(false);
                notificationBuilder.setOngoing(true);
            /** Updating Views **/
                /** BIG NOTIFICATION **/
                /** TEXT **/
                remoteBigContentViews.setTextViewText(R.id.tv_station_category, getString(R.string.message_buffering));
                /** BUTTON PLAY/STOP **/
                remoteBigContentViews.setImageViewResource(R.id.iv_player_station_play, R.drawable.ic_stop);
                // The stop button is offered during buffering, before the stream is prepared.
                remoteBigContentViews.setOnClickPendingIntent(R.id.iv_player_station_play, pendingIntentStop);
                /** BUTTON FAVORITE **/
                remoteBigContentViews.setOnClickPendingIntent(R.id.iv_player_station_favorite, pendingIntentFavorite);

                /** SMALL NOTIFICATION **/
                /** TEXT **/
                remoteContentViews.setTextViewText(R.id.tv_small_notification_station_category, getString(R.string.message_buffering));
                /** BUTTON PLAY/STOP **/
                remoteContentViews.setImageViewResource(R.id.iv_small_notification_player_station_play, R.drawable.ic_stop);
                remoteContentViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play, pendingIntentStop);
                /** BUTTON FAVORITE **/
                remoteContentViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_favorite, pendingIntentFavorite);
                /** ICON FAVORITE **/
                if (db.isStationFavorite(currentStation.getId())) {
                    // Filled heart when the station id is in the favorites database, empty one
                    // otherwise, on both layouts.
                    remoteBigContentViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_like);
                    remoteContentViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_like);
                } else {
                    remoteBigContentViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_dislike);
                    remoteContentViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_dislike);
                }
                /**
                 * Sending Notification
                 */
                startForeground(NOTIFICATION_ID, notificationBuilder.build());
                /**
                 * Setting Station Logo
                 */
                target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The bitmap arrives after the first notification was posted, so
                        // startForeground is called again to push the updated views.
                        Debug.e("MediaPlayerServicePicasso", "onBitmapLoaded");
                        remoteBigContentViews.setImageViewBitmap(R.id.iv_notification_station_image, bitmap);
                        remoteContentViews.setImageViewBitmap(R.id.iv_small_notification_station_image, bitmap);
                        startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        Debug.e("MediaPlayerServicePicasso", "onBitmapFailed");
                        // A failed load falls back to the default image and posts the notification
                        // again.
                        remoteBigContentViews.setImageViewResource(R.id.iv_notification_station_image, R.drawable.img_default);
                        remoteContentViews.setImageViewResource(R.id.iv_small_notification_station_image, R.drawable.img_default);
                        startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };

                // With no logo the default image is used and the notification posted without
                // starting Picasso.
                if (AppFunction.isEmptyString(currentStation.getLogo())) {
                    remoteBigContentViews.setImageViewResource(R.id.iv_notification_station_image, R.drawable.img_default);
                    remoteContentViews.setImageViewResource(R.id.iv_small_notification_station_image, R.drawable.img_default);

                    /**
                     * Sending Notification
                     */
                    startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    break;
                }
                // Picasso loads into the target field, whose callbacks update both layouts.
                Picasso.with(this).load(currentStation.getLogo()).into(target);
                break;
            // Playing uses the same layout as buffering but with the playing text and a playing
            // broadcast.
            case Constants.play_status:
                //Send Playing Message on Active Fragment
                Intent intent = new Intent();
                intent.setAction(Constants.ACTION_BROADCAST_PLAYING_RADIO);
                sendBroadcast(intent);

                /**
                 * Set Playing up
                 */
                notificationBuilder.setContentText(getString(R.string.message_playing));
                notificationBuilder.setAutoCancel(false);
                notificationBuilder.setOngoing(true);

            /** Updating Views **/

                /** BIG NOTIFICATION **/
                /** TEXT **/
                remoteBigContentViews.setTextViewText(R.id.tv_station_category, getString(R.string.message_playing));
                /** BUTTON PLAY/STOP **/
                remoteBigContentViews.setImageViewResource(R.id.iv_player_station_play, R.drawable.ic_stop);
                remoteBigContentViews.setOnClickPendingIntent(R.id.iv_player_station_play, pendingIntentStop);
                /** BUTTON FAVORITE **/
                remoteBigContentViews.setOnClickPendingIntent(R.id.iv_player_station_favorite, pendingIntentFavorite);

                /** SMALL NOTIFICATION **/
                /** TEXT **/
                remoteContentViews.setTextViewText(R.id.tv_small_notification_station_category, getString(R.string.message_playing));
                /** BUTTON PLAY/STOP **/
                remoteContentViews.setImageViewResource(R.id.iv_small_notification_player_station_play, R.drawable.ic_stop);
                remoteContentViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play, pendingIntentStop);
                /** BUTTON FAVORITE **/
                remoteContentViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_favorite, pendingIntentFavorite);
                /** ICON FAVORITE **/
                if (db.isStationFavorite(currentStation.getId())) {
                    remoteBigContentViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_like);
                    remoteContentViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_like);
                } else {
                    remoteBigContentViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_dislike);
                    remoteContentViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_dislike);
                }
                /**
                 * Sending Notification
                 */
                startForeground(NOTIFICATION_ID, notificationBuilder.build());
                /**
                 * Setting Station Logo
                 */
                target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Debug.e(TAG + " Picasso", "onBitmapLoaded");
                        remoteBigContentViews.setImageViewBitmap(R.id.iv_notification_station_image, bitmap);
                        remoteContentViews.setImageViewBitmap(R.id.iv_small_notification_station_image, bitmap);
                        startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        remoteBigContentViews.setImageViewResource(R.id.iv_notification_station_image, R.drawable.img_default);
                        remoteContentViews.setImageViewResource(R.id.iv_small_notification_station_image, R.drawable.img_default);
                        startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };

                if (AppFunction.isEmptyString(currentStation.getLogo())) {
                    remoteBigContentViews.setImageViewResource(R.id.iv_notification_station_image, R.drawable.img_default);
                    remoteContentViews.setImageViewResource(R.id.iv_small_notification_station_image, R.drawable.img_default);
                    startForeground(NOTIFICATION_ID, notificationBuilder.build());

                } else
                    Picasso.with(this).load(currentStation.getLogo()).into(target);
                break;
            // Paused swaps the button to start, wired to pendingIntentPlay; the logo is not
            // reloaded, so the last image stays.
            case Constants.pause_status:
                //Send Paused Message on Active Fragment
                Intent intentPause = new Intent();
                intentPause.setAction(Constants.ACTION_BROADCAST_PAUSED_RADIO);
                sendBroadcast(intentPause);

                /**
                 * Set Paused up
                 */
                notificationBuilder.setContentText(getString(R.string.message_paused));
                notificationBuilder.setAutoCancel(false);
                notificationBuilder.setOngoing(true);
            /** Updating Views **/
                /** BIG NOTIFICATION **/
                /** TEXT **/
                remoteBigContentViews.setTextViewText(R.id.tv_station_category, getString(R.string.message_paused));
                /** BUTTON PLAY/STOP **/
                remoteBigContentViews.setImageViewResource(R.id.iv_player_station_play, R.drawable.ic_start);
                remoteBigContentViews.setOnClickPendingIntent(R.id.iv_player_station_play, pendingIntentPlay);
                /** BUTTON FAVORITE **/
                remoteBigContentViews.setOnClickPendingIntent(R.id.iv_player_station_favorite, pendingIntentFavorite);

                /** SMALL NOTIFICATION **/
                /** TEXT **/
                remoteContentViews.setTextViewText(R.id.tv_small_notification_station_category, getString(R.string.message_paused));
                /** BUTTON PLAY/STOP **/
                remoteContentViews.setImageViewResource(R.id.iv_small_notification_player_station_play, R.drawable.ic_start);
                remoteContentViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play, pendingIntentPlay);
                /** BUTTON FAVORITE **/
                remoteContentViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_favorite, pendingIntentFavorite);

                /** ICON FAVORITE **/
                if (db.isStationFavorite(currentStation.getId())) {
                    remoteBigContentViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_like);
                    remoteContentViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_like);
                } else {
                    remoteBigContentViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_dislike);
                    remoteContentViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_dislike);
                }
                /**
                 * Sending Notification
                 */
                startForeground(NOTIFICATION_ID, notificationBuilder.build());

                break;
            // Stopped is auto-cancelled and not ongoing, and is posted with notify instead of
            // startForeground, so it stays after stopForeground and can be swiped away.
            case Constants.stop_status:
                //Send Stopped Message on Active Fragment
                Intent intentStop = new Intent();
                intentStop.setAction(Constants.ACTION_BROADCAST_STOPPED_RADIO);
                sendBroadcast(intentStop);

                notificationBuilder.setContentText(getString(R.string.message_stopped));
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setOngoing(false);
            /** Updating Views **/
                /** BIG NOTIFICATION **/
                /** TEXT **/
                remoteBigContentViews.setTextViewText(R.id.tv_station_category, getString(R.string.message_stopped));
                /** BUTTON PLAY/STOP **/
                remoteBigContentViews.setImageViewResource(R.id.iv_player_station_play, R.drawable.ic_start);
                remoteBigContentViews.setOnClickPendingIntent(R.id.iv_player_station_play, pendingIntentPlay);
                /** BUTTON FAVORITE **/
                remoteBigContentViews.setOnClickPendingIntent(R.id.iv_player_station_favorite, pendingIntentFavorite);

                /** SMALL NOTIFICATION **/
                /** TEXT **/
                remoteContentViews.setTextViewText(R.id.tv_small_notification_station_category, getString(R.string.message_stopped));
                /** BUTTON PLAY/STOP **/
                remoteContentViews.setImageViewResource(R.id.iv_small_notification_player_station_play, R.drawable.ic_start);
                remoteContentViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play, pendingIntentPlay);
                /** BUTTON FAVORITE **/
                remoteContentViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_favorite, pendingIntentFavorite);

                /** ICON FAVORITE **/
                if (db.isStationFavorite(currentStation.getId())) {
                    remoteBigContentViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_like);
                    remoteContentViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_like);
                } else {
                    remoteBigContentViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_dislike);
                    remoteContentViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_dislike);
                }
                /**
                 * Sending Notification
                 */
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                break;
        }
    }

    /**
     * Receiver to catch Notification Clicks & Playing/Stopping the player.
     */
    public static class NotificationRadioReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs without a service instance of its own; it reaches the service through getThis
            // and mThis, which onCreate sets.
            switch (intent.getAction()) {
                case Constants.play_status:
                    Debug.e(TAG, "Notification Pressed play");
                    // Play toggles: when not playing, any leftover playback is stopped and the
                    // stream restarted, unless the station id is -1, in which case the
                    // notification is cancelled; when playing and prepared, it stops.
                    if (!isPlaying) {
                        getThis().stopPlaying();
                        if(currentStation.getId()!=-1)
                            getThis().initMediaPlayer();
                        else
                            getThis().cancelNotification();
                    } else if (isPrepared()) {
                        getThis().stopPlaying();
                    }
                    break;
                case Constants.stop_status:
                    Debug.e(TAG, "Notification Pressed stop");
                    // The stop button shows while buffering too, before the stream is prepared.
                    if (isPrepared && isPlaying() || getThis().mediaPlayer.getPlaybackState() == ExoPlayer.STATE_BUFFERING) {
                        Debug.e("MediaPlayerService NotificationRadioReceiver", "isPrepared && isPlaying");
                        getThis().stopPlaying();
                    }
                    break;

                case Constants.favorite_action:
                    Debug.e(TAG, "favorite_action");
                    // Toggles the station in the favorites database, shows a toast and broadcasts
                    // the change for the app's screens.
                    if (db.isStationFavorite(currentStation.getId())) {
                        db.deleteFavoriteStation(currentStation);
                        Toast.makeText(mThis, "Removed from favorite", Toast.LENGTH_LONG).show();
                    } else {
                        db.addFavoriteStation(currentStation);
                        Toast.makeText(mThis, "Added to favorite", Toast.LENGTH_LONG).show();
                    }
                    Intent intentFavorite = new Intent();
                    intentFavorite.setAction(Constants.ACTION_BROADCAST_FAVORITE_STATION);
                    mThis.sendBroadcast(intentFavorite);
                    break;
            }
        }
    }

    /**
     * Broadcast Receiver that cancels the notification
     */
    private BroadcastReceiver cancelNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Debug.e("MediaPlayerService", "cancelNotification onReceive");
            // Removes the notification without stopping playback.
            cancelNotification();
        }
    };
    private void register_cancelNotification() {
        //Register cancel notification receiver
        IntentFilter filter = new IntentFilter(MainActivity.Broadcast_CANCEL_NOTIFICATION);
        registerReceiver(cancelNotification, filter);
    }
    /**
     * Does nothing until initCustomNotification has created the manager.
     */
    private void cancelNotification(){
        if(notificationManager!=null)
            notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Broadcast Receiver that starts playing the streams of the stored station.
     */
    private BroadcastReceiver playRadio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Debug.e(TAG,"playRadio onReceive");
            try {
                // The intent carries only the URLs; the station comes from preferences, as in
                // onStartCommand.
                streams = intent.getExtras().getStringArrayList("streams");
                Gson gson = new Gson();
                currentStation = gson.fromJson(PreferencesManager.getStoredLiveStation(getApplicationContext()), Station.class);
            }catch (NullPointerException e){
                stopSelf();
            }
            // The current stream is stopped before the new one starts from its first URL.
            stopPlaying();
            playingStream = 0;
            initMediaPlayer();

            // Shows buffering at once, before the new player reports its first state.
            displayCustomNotification(Constants.buffering_status);
        }
    };
    private void register_playRadio() {
        //Register playRadio receiver
        IntentFilter filter = new IntentFilter(MainActivity.Broadcast_PLAY_RADIO);
        registerReceiver(playRadio, filter);
    }
    /**
     * Broadcast Receiver that stops the radio.
     */
    private BroadcastReceiver stopRadio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Debug.e(TAG,"stopRadio onReceive");
            // Stops playback but leaves the service running.
            stopPlaying();
        }
    };
    private void register_stopRadio() {
        //Register stopRadio receiver
        IntentFilter filter = new IntentFilter(MainActivity.Broadcast_STOP_RADIO);
        registerReceiver(stopRadio, filter);
    }
    /**
     * Broadcast Receiver that receive connectivity changes.
     */
    private BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Debug.e("mConnectivityReceiver", "Action : " + action);
            // Only the app's own connectivity action counts; other actions are ignored.
            if (action != null && action.equals(Constants.ACTION_BROADCAST_CONNECTIVITY_CHANGE)) {
                // A missing status extra defaults to 0 and is treated as a lost connection.
                int status = intent.getIntExtra(Constants.connectivity_status, 0);
                if (status == 0) {
                    Intent intentCon = new Intent();
                    intentCon.setAction(Constants.ACTION_BROADCAST_CONNECTIVITY_LOST);
                    sendBroadcast(intentCon);
                    // Losing the connection broadcasts it and pauses; a later available status
                    // broadcasts that and resumes if paused.
                    pausePlaying();
                } else {
                    Intent intentCon = new Intent();
                    intentCon.setAction(Constants.ACTION_BROADCAST_CONNECTIVITY_DISPO);
                    sendBroadcast(intentCon);
                    resumePlaying();
                }
                Debug.e("mConnectivityReceiver", "ACTION_BROADCAST_CONNECTIVITY_CHANGE " + status);
            }

        }
    };
    private void register_connectivity() {
        //Register ConnectivityChangeReceiver
        IntentFilter intentFilter = new IntentFilter(Constants.ACTION_BROADCAST_CONNECTIVITY_CHANGE);
        registerReceiver(mConnectivityReceiver, intentFilter);
    }

    /**
     * Only logs; no resources are freed here.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Debug.e(TAG,"onLowMemory");
    }
}
