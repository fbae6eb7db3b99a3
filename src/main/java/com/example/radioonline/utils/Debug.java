/*
 * Sends a message to the error log; String.valueOf turns a null message into the text "null".
 */
package com.example.radioonline.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class Debug {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
