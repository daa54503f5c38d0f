/*
 * Handles a click on a scan-list row by handing the chosen point to the shared WorldWifi state and
 * closing the scan screen.
 */
package com.talradex.worldwifi.activities;

import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

import app.wifi.core.model.AccessPoint;

class AccessPointClickListener
        implements View.OnClickListener {

    final AccessPoint accessPoint;
    final WifiScanActivity.AccessPointAdapter adapter;

    AccessPointClickListener(WifiScanActivity.AccessPointAdapter adapter, AccessPoint accessPoint) {
        this.adapter = adapter;
        this.accessPoint = accessPoint;
    }

    @Override
    public void onClick(View v) {
        // The flag and the point are both set before finish, so they are in place by the time the
        // screen closes.
        WorldWifi.getInstance().showSelectedHotspot = true;
        WorldWifi.getInstance().selectedHotspot = accessPoint;
        adapter.activity.finish();
    }

}
