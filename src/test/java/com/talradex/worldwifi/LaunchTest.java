package com.talradex.worldwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;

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
        // the VPN binding permission is the system's: the app never holds it
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.BIND_VPN_SERVICE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(Shadows.shadowOf(main).getLastRequestedPermission());
        assertEquals(SignUpActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MapActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
