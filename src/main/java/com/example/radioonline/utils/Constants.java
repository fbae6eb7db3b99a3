/*
 * Holds app-wide settings and string keys. These are the on/off switches for third-party services,
 * the name of the station list file, the player status labels, and the action names for broadcasts
 * about playback, favorites and connectivity.
 */
package com.example.radioonline.utils;

public class Constants {

    // enable or disable third-party services in app
    public static Boolean isFabricEnabled = false;
    public static Boolean isFbEventsEnabled = false;
    /**
     * The switches are non-final statics, so any code can change them at runtime. Of the three,
     * only AdMob starts enabled.
     */
    public static Boolean isAdMobEnabled = true;

    // stations json file name
    public static String fileName = "stations.json";

    /**
     * These labels name the player states. They are separate from the broadcast action names
     * below.
     */
    public static final String play_status = "Playing";
    public static final String pause_status = "Pause";
    public static final String stop_status = "Stop";
    public static final String buffering_status = "Buffering";
    public static final String connectivity_status = "connectivity_status";

    /**
     * The action names are plain words with no package prefix. A sender and a receiver match only
     * when both use these same constants.
     */
    public static final String ACTION_BROADCAST_PLAYING_RADIO = "PLAYING_RADIO";
    public static final String ACTION_BROADCAST_PAUSED_RADIO = "PAUSED_RADIO";
    public static final String ACTION_BROADCAST_STOPPED_RADIO = "STOPPED_RADIO";
    public static final String ACTION_BROADCAST_BUFFERING_RADIO = "BUFFERING_RADIO";
    public static final String ACTION_BROADCAST_ERROR_RADIO = "ERROR_RADIO";
    public static final String ACTION_BROADCAST_FAVORITE_STATION = "FAVORITE_STATION";
    public static final String ACTION_BROADCAST_CONNECTIVITY_CHANGE = "CONNECTIVITY_CHANGE";
    public static final String ACTION_BROADCAST_CONNECTIVITY_DISPO = "CONNECTIVITY_DISPO";
    public static final String ACTION_BROADCAST_CONNECTIVITY_LOST = "CONNECTIVITY_LOST";

    public static final String favorite_action = "favorite";

}
