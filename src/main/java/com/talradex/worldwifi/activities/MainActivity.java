package com.talradex.worldwifi.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.talradex.worldwifi.state.WorldWifi;

import java.util.ArrayList;
import java.util.Arrays;
import com.talradex.worldwifi.ui.MapActivity;

/**
 * Walks the permission list one entry at a time, then routes to sign-up or the map once every
 * entry has been handled.
 */
public class MainActivity extends AppCompatActivity {
    int permissionIndex = -1;
    // Set by a permission answer, which has already moved the chain on; the resume that follows
    // the answer then leaves the chain alone.
    private boolean answered = false;
    private void advancePermissions() {
        // BIND_VPN_SERVICE is not asked for: only the system holds it, so a request is always
        // refused and, made on each resume, would repeat for ever.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_NETWORK_STATE};
        // Starts at -1 so the first call lands on index 0; onResume resets it so each resume, but
        // the one right after a permission answer, rechecks every permission.
        permissionIndex++;
        if (permissionIndex < permissions.length) {
            // An already granted permission gives no callback, so recursion moves straight on; a
            // requested one resumes from onRequestPermissionsResult.
            if (!requestPermission(permissions[permissionIndex]))
                advancePermissions();
        } else {
            // A null or empty token both count as signed out.
            if(WorldWifi.getInstance().getAuthToken() == null || WorldWifi.getInstance().getAuthToken().isEmpty() )
            {
                startActivity(new Intent(this, SignUpActivity.class));
            }
            else
            {
                // Only the map path calls finish, so back from sign-up returns here and onResume
                // runs the checks again.
                startActivity(new Intent(this, MapActivity.class));
                finish();
            }
        }
    }

    private boolean requestPermission(String perm) {
        if(ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
            // The current list index doubles as the request code.
            ActivityCompat.requestPermissions(this,
                    new String[]{perm},
                    permissionIndex);
            return true;
        }
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        answered = true;
        // A denial the system lets the app explain opens the explanation, whose retry comes back
        // here and asks again; otherwise the chain advances whether or not it was granted.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            startActivity(new Intent(this, PermissionsExplanationActivity.class)
                    .putStringArrayListExtra("permisssionList", new ArrayList<>(Arrays.asList(permissions))));
            return;
        }
        advancePermissions();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (answered) {
            answered = false;
            return;
        }
        permissionIndex = -1;
        advancePermissions();
    }
}
