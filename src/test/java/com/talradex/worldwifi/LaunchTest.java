package com.talradex.worldwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.pm.PackageManager;

import com.talradex.worldwifi.activities.MainActivity;
import com.talradex.worldwifi.activities.SignUpActivity;
import com.talradex.worldwifi.ui.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * MainActivity walks the permissions, then opens sign-up without a token or the map with
 * one.
 */
public class LaunchTest extends AppTestBase {

    @Test
    public void opensSignUpWithoutTokenAndMapWithOne() throws Exception {
        // the VPN binding permission is the system's: the app never holds it
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.BIND_VPN_SERVICE);
        // With every other permission granted nothing is requested.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(Shadows.shadowOf(main).getLastRequestedPermission());
        assertEquals(SignUpActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        signUpAndVerify();
        // After sign-up a fresh MainActivity finds the token and opens the map.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MapActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Location granted in the dialog; the resume after the answer opens sign-up no second time. */
    @Test
    public void opensSignUpOnceAfterAPermissionAnswer() throws Exception {
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(main).getLastRequestedPermission();
        // the permission dialog opens and pauses the screen; the answer comes before it resumes
        Shadows.shadowOf(main).getNextStartedActivity();
        controller.pause();
        // Granted before the answer, so a permission check made on resume finds it held.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        assertEquals(SignUpActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The queue is now empty: sign-up was started exactly once.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }
}
