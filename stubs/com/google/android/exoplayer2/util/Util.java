// Stand-in for ExoPlayer r2.0's API (only what MediaPlayerService calls): the user agent helper.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /** "applicationName/versionName (Linux;Android release) ExoPlayerLib/2.0.0". */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        // Unlike ExoPlayer, which catches only NameNotFoundException, this stub also turns a
        // RuntimeException or a null versionName into "?".
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            versionName = null;
        }
        if (versionName == null) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") ExoPlayerLib/2.0.0";
    }
}
