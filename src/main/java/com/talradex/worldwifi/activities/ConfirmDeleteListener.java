/*
 * Serves as both the confirm button of the delete dialog and the Mapbox delete callback. A click
 * shows progress under the region's name and starts the delete. Either outcome hides the progress
 * and lists the regions again, and the app's stored tiles for that name are removed only when the
 * delete succeeds.
 */
package com.talradex.worldwifi.activities;

import android.content.DialogInterface;
import android.util.Log;

import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.talradex.worldwifi.state.WorldWifi;

/**
 * Deletes the chosen offline region and its tiles behind a progress dialog, then lists the
 * regions again.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener, OfflineRegion.OfflineRegionDeleteCallback {

    final OfflineDataManagementActivity activity;
    final String name;
    final OfflineRegion region;

    ConfirmDeleteListener(OfflineDataManagementActivity activity, String name, OfflineRegion region) {
        this.activity = activity;
        this.name = name;
        this.region = region;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showProgress(name);
        // Passing this object makes onDelete or onError below the next step of the delete.
        region.delete(this);
    }

    @Override
    public void onDelete() {
        WorldWifi.getInstance().deleteTiles(name);
        activity.dismissProgress();
        activity.loadRegions();
    }

    @Override
    public void onError(String error) {
        Log.e("OffManActivity", "Error: " + error);
        activity.dismissProgress();
        activity.loadRegions();
    }
}
