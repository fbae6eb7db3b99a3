/*
 * Stores and reads one string in a private preferences file: the JSON of the last opened station.
 * Nothing here parses it; the tests write it with Gson.
 */
package com.example.radioonline.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last opened station (as JSON) in the app's preferences.
 */
public class PreferencesManager {

    private static final String PREFERENCES_NAME = "radio_online";
    private static final String KEY_LIVE_STATION = "live_station";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored station's JSON, or null when none is stored
     */
    public static String getStoredLiveStation(Context context) {
        return getPreferences(context).getString(KEY_LIVE_STATION, null);
    }

    public static void setStoredLiveStation(Context context, String stationJson) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this sees the new value.
        getPreferences(context).edit().putString(KEY_LIVE_STATION, stationJson).apply();
    }
}
