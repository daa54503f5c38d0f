package com.talradex.worldwifi;

import static org.junit.Assert.assertEquals;

import com.talradex.worldwifi.activities.MainActivity;
import com.talradex.worldwifi.activities.SignUpActivity;
import com.talradex.worldwifi.ui.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Job 1: MainActivity walks the permissions, then opens sign-up without a token or the map with
 * one.
 */
public class LaunchTest extends AppTestBase {

    @Test
    public void opensSignUpWithoutTokenAndMapWithOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SignUpActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MapActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
