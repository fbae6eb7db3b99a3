package com.example.radioonline.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.example.radioonline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.get();
        activity.packagePart1 = activity.getPackageName();
        activity.packagePart2 = activity.packagePart3 = activity.packagePart4 = "";
        controller.setup();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_player_miniature).getVisibility());
    }
}
