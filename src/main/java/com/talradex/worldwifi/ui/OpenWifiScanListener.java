/*
 * Opens WifiScanActivity for a result, which comes back to MapActivity's onActivityResult with
 * request code 201.
 */
package com.talradex.worldwifi.ui;

import android.content.Intent;
import android.view.View;

import com.talradex.worldwifi.activities.WifiScanActivity;

class OpenWifiScanListener implements View.OnClickListener {

    final MapActivity activity;

    OpenWifiScanListener(MapActivity outer) {
        activity = outer;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, WifiScanActivity.class), 201);
    }
}
