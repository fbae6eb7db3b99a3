/*
 * Test-only launcher for MainActivity. It clears static player fields left by earlier tests and
 * builds the activity without running its lifecycle. It then sets the package-name check's fields
 * on that instance and only then runs setup, so the check sees values made for this run. page digs
 * a tab fragment out of the launched activity.
 */
package com.example.radioonline.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.radioonline.R;
import com.example.radioonline.model.Station;
import com.example.radioonline.receiver.MediaPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: starts MainActivity behind its package-name check (the check's fields are set to
 * the running package name before setup), with the app's static player state of earlier tests
 * cleared.
 */
public final class BehindCheck {

    public static ActivityController<MainActivity> launch() {
        for (Class<?> owner : new Class<?>[] {MainActivity.class, MediaPlayerService.class}) {
            // The same three flags and currentStation are reset on both classes, so each launch
            // starts as if nothing had played.
            for (String flag : new String[] {"isPlaying", "isPrepared", "isPaused"}) {
                ReflectionHelpers.setStaticField(owner, flag, false);
            }
            ReflectionHelpers.setStaticField(owner, "currentStation", new Station());
        }
        return behind().setup();
    }

    /** A new instance recreated from the state an earlier one saved, as after a rotation. */
    public static ActivityController<MainActivity> restore(Bundle state) {
        return behind().setup(state);
    }

    private static ActivityController<MainActivity> behind() {
        // buildActivity only creates the instance; no lifecycle method has run yet, which is what
        // lets the fields below be set first.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.get();
        activity.packagePart1 = activity.getPackageName();
        activity.packagePart2 = "";
        activity.packagePart3 = "";
        activity.packagePart4 = "";
        return controller;
    }

    /** The tab page of that class inside the activity's StationFragment. */
    public static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        Fragment stations = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Searches the children of the fragment in R.id.container, since the pages are added
        // through its child fragment manager; an AssertionError fails the test when none matches.
        for (Fragment fragment : stations.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
