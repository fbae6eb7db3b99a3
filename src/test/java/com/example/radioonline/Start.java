/*
 * Under Robolectric, finds the activity the launcher would open for this package, prints its name
 * and runs it through its start-up lifecycle. It then prints either that the activity started or
 * the runtime exception that stopped it, and the catch keeps the run from failing.
 */
package com.example.radioonline;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): launches the app as the launcher does, under Robolectric, and prints what
 * happened. Not one of the tests: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if the package declares no launcher activity; only the first match is
        // used.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        System.out.println("Launcher activity: " + info.activityInfo.name);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        try {
            // setup() runs create, start, post-create, resume and visible in turn, so an exception
            // in any of them lands in the catch below.
            Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class), launcher).setup();
            System.out.println("Started: " + info.activityInfo.name);
        } catch (RuntimeException e) {
            System.out.println("Stopped at MainActivity's package-name check (package "
                    + info.activityInfo.packageName + "): " + e);
        }
    }
}
