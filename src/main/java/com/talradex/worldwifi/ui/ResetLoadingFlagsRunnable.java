/*
 * Clears the map activity's busy, load and camera-moving flags and refreshes its UI.
 */
package com.talradex.worldwifi.ui;

class ResetLoadingFlagsRunnable implements Runnable {

    final MapActivity activity;

    ResetLoadingFlagsRunnable(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // loadingMarkers and addingMarkers are not cleared here, so they alone can still keep the
        // progress bar showing.
        activity.mapBusy = false;
        activity.mapLoaded = false;
        activity.cameraMoving = false;
        // Runs after the flags change so the refresh sees their new values.
        activity.invalidateUi();

    }

}
