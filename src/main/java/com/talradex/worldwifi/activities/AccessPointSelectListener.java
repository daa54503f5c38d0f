/*
 * Click handler that stores one access point as the selected hotspot in the shared WorldWifi
 * state, turns on the flag to show it, and finishes the activity that owns the adapter.
 */
package com.talradex.worldwifi.activities;

import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

import app.wifi.core.model.AccessPoint;

class AccessPointSelectListener
    implements View.OnClickListener {

    final ClosestAccessPointsActivity.AccessPointAdapter adapter;
    final AccessPoint accessPoint;

    AccessPointSelectListener(ClosestAccessPointsActivity.AccessPointAdapter adapter, AccessPoint accessPoint) {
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
