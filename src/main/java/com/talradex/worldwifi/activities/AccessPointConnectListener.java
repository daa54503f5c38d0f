package com.talradex.worldwifi.activities;

import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

import app.wifi.core.model.AccessPoint;

/**
 * Stores the access point as selected in shared state and closes the activity.
 */
class AccessPointConnectListener
    implements View.OnClickListener {

    final ClosestAccessPointsActivity.AccessPointAdapter adapter;
    final AccessPoint accessPoint;

    AccessPointConnectListener(ClosestAccessPointsActivity.AccessPointAdapter adapter, AccessPoint accessPoint) {
        this.adapter = adapter;
        this.accessPoint = accessPoint;
    }

    @Override
    public void onClick(View v) {
        WorldWifi.getInstance().showSelectedHotspot = true;
        WorldWifi.getInstance().selectedHotspot = accessPoint;
        adapter.activity.finish();
    }

}
