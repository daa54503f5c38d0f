/*
 * Shows the map's loading indicator while any busy flag on the map activity is set, and hides it
 * otherwise.
 */
package com.talradex.worldwifi.ui;

import android.view.View;
import android.widget.ProgressBar;

import com.talradex.worldwifi.R;

class ProgressBarUpdater implements Runnable {

    final MapActivity activity;

    ProgressBarUpdater(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        ProgressBar p = activity.findViewById(R.id.pointload);

        // Any one of the five flags keeps the indicator showing; it goes away only when all are
        // false.
        if(activity.loadingMarkers || activity.addingMarkers || activity.mapLoaded || activity.cameraMoving ||
                activity.mapBusy) {
            p.setVisibility(View.VISIBLE);
            p.setIndeterminate(true);
        } else {
            // GONE rather than INVISIBLE, so the bar takes no space when hidden.
            p.setVisibility(View.GONE);
        }

    }

}
