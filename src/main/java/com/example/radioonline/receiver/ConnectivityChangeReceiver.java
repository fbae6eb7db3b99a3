/*
 * Handles each system connectivity broadcast by reading the active network at that moment and
 * sending the app's own action with an int status, so listeners inside the app need no
 * ConnectivityManager.
 */
package com.example.radioonline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.radioonline.utils.Constants;

/**
 * Turns the system's connectivity change into the app's CONNECTIVITY_CHANGE broadcast, with
 * connectivity_status 1 when a network is connected and 0 when none is.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        Intent change = new Intent(Constants.ACTION_BROADCAST_CONNECTIVITY_CHANGE);
        // With no active network the info is null and the status is 0; a network that exists but
        // is not connected also gives 0.
        change.putExtra(Constants.connectivity_status, networkInfo != null && networkInfo.isConnected() ? 1 : 0);
        context.sendBroadcast(change);
    }
}
