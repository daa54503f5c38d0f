/*
 * Opens the closest-access-points screen from a click on the map screen, using the same request
 * code as the status-popup listener.
 */
package com.talradex.worldwifi.ui;

import android.content.Intent;
import android.view.View;

import com.talradex.worldwifi.activities.ClosestAccessPointsActivity;

class AccessPointsMapClickListener implements View.OnClickListener {

    final MapActivity activity;

    AccessPointsMapClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ClosestAccessPointsActivity.class);
        // Started for a result with request code 201, so the map activity handles the return in
        // its onActivityResult.
        activity.startActivityForResult(intent, 201);
    }

}
