/*
 * Map button handler that recenters the map on the user through the activity.
 */
package com.talradex.worldwifi.ui;

import android.view.View;

class MyLocationClickListener implements View.OnClickListener {

    final MapActivity activity;

    MyLocationClickListener(MapActivity outer) {
        activity = outer;
    }

    @Override
    public void onClick(View v) {
        activity.centerOnUser();
    }
}
