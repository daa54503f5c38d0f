/*
 * Shows the map's radar sweep or its grey idle view, based on the connection state it was created
 * with.
 */
package com.talradex.worldwifi.ui;

import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

class WifiStateRunnable implements Runnable {

    final MapActivity activity;
    /**
     * State captured at creation; the runnable does not read the current state again.
     */
    final WorldWifi.ConnectionState state;

    WifiStateRunnable(MapActivity activity, WorldWifi.ConnectionState state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void run() {

        // Only None and TurningOn show the idle view; every other state runs the sweep.
        if (state == WorldWifi.ConnectionState.None ||
                state == WorldWifi.ConnectionState.TurningOn) {
            activity.radarView.setVisibility(View.INVISIBLE);
            // The sweep is stopped as well as hidden.
            activity.radarView.stopSweep();
            activity.radarGreyView.setVisibility(View.VISIBLE);
        } else {
            // The active and grey views are swapped each time, so exactly one of them is visible.
            activity.radarView.setVisibility(View.VISIBLE);
            activity.radarView.startSweep();
            activity.radarGreyView.setVisibility(View.INVISIBLE);
        }

    }

}
