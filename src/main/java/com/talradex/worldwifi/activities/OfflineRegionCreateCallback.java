/*
 * Receives the result of asking the Mapbox offline manager to create a region: on success it logs,
 * stores the new region on the activity, then starts that region's download by name.
 */
package com.talradex.worldwifi.activities;

import android.util.Log;

import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

class OfflineRegionCreateCallback implements OfflineManager.CreateOfflineRegionCallback {

    final ManageAccessPointsActivity activity;
    final String regionName;

    OfflineRegionCreateCallback(ManageAccessPointsActivity activity, String regionName) {
        this.activity = activity;
        this.regionName = regionName;
    }

    @Override
    public void onCreate(OfflineRegion offlineRegion) {
        Log.d("OffManActivity", "Offline region created: " + regionName);
        activity.region = offlineRegion;
        activity.startDownload(regionName);
    }

    @Override
    public void onError(String error) {
        // On failure nothing is stored and no download starts; the error is only logged.
        Log.e("OffManActivity", "Error: " + error);
    }
}
