/*
 * Receives the result of an offline region creation request. On success it stores the new region
 * on the activity and then calls onRegionCreated. On error it only logs the message.
 */
package com.talradex.worldwifi.activities;

import android.util.Log;

import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

class CreateRegionCallback implements OfflineManager.CreateOfflineRegionCallback {

    final OfflineManagerActivity activity;
    final String regionName;

    CreateRegionCallback(OfflineManagerActivity activity, String regionName) {
        this.activity = activity;
        this.regionName = regionName;
    }


    @Override
    public void onCreate(OfflineRegion offlineRegion) {
        Log.d("OffManActivity", "Offline region created: " + regionName);
        // Stored before onRegionCreated is called, so the field is already set during that call.
        activity.offlineRegion = offlineRegion;
        activity.onRegionCreated();
    }

    @Override
    public void onError(String error) {
        Log.e("OffManActivity", "Error: " + error);
    }

}
