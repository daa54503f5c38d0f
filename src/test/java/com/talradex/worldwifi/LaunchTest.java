package com.talradex.worldwifi;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;

import com.talradex.worldwifi.activities.MainActivity;
import com.talradex.worldwifi.activities.PermissionsExplanationActivity;
import com.talradex.worldwifi.activities.SignUpActivity;
import com.talradex.worldwifi.ui.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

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

    @Test
    public void explainsADeniedPermission() throws Exception {
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionsExplanationActivity.class.getName(), next.getComponent().getClassName());
    }
}
