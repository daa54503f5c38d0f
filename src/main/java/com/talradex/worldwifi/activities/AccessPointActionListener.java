/*
 * Click handler bound to one access point in the closest-points list; a click asks that list's
 * adapter to open its contribute dialog for the point.
 */
package com.talradex.worldwifi.activities;

import android.view.View;

import app.wifi.core.model.AccessPoint;

class AccessPointActionListener
    implements View.OnClickListener {

    final ClosestAccessPointsActivity.AccessPointAdapter adapter;
    final AccessPoint accessPoint;

    AccessPointActionListener(ClosestAccessPointsActivity.AccessPointAdapter adapter, AccessPoint accessPoint) {
        this.adapter = adapter;
        this.accessPoint = accessPoint;
    }

    @Override
    public void onClick(View v) {
        adapter.showContributeDialog(accessPoint);
    }

}
