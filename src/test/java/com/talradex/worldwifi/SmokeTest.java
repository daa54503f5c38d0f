package com.talradex.worldwifi;

import android.app.Activity;
import com.talradex.worldwifi.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launches() {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started: " + Shadows.shadowOf(a).getNextStartedActivity());
    }
}
