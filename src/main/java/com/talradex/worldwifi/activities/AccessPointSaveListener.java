/*
 * Click handler that submits one access point through the shared scanner, passing the adapter
 * along. It then selects that point for showing and closes the activity.
 */
package com.talradex.worldwifi.activities;

import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

import app.wifi.core.model.AccessPoint;

class AccessPointSaveListener
    implements View.OnClickListener {

    final ClosestAccessPointsActivity.AccessPointAdapter adapter;
    final AccessPoint accessPoint;

    AccessPointSaveListener(ClosestAccessPointsActivity.AccessPointAdapter adapter, AccessPoint accessPoint) {
        this.adapter = adapter;
        this.accessPoint = accessPoint;
    }

    @Override
    public void onClick(View v) {
        // The screen is finished right after submitAccessPoint returns.
        WorldWifi.getInstance().getScanner().submitAccessPoint(accessPoint, adapter);
        WorldWifi.getInstance().showSelectedHotspot = true;
        WorldWifi.getInstance().selectedHotspot = accessPoint;
        adapter.activity.finish();
    }

}
