/*
 * Reports a region download started by OfflineManagerActivity on that activity's progress bar.
 * Each status change either hides the bar and shows a toast when the download is complete, or sets
 * the bar to the percentage of resources done. Errors and a tile-count limit are logged and hide
 * the bar without a toast.
 */
package com.talradex.worldwifi.activities;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.talradex.worldwifi.R;

/**
 * Shows a region download's percentage on the offline manager's progress bar and hides the bar
 * when the download ends.
 */
class RegionDownloadObserver implements OfflineRegion.OfflineRegionObserver {

    /**
     * The activity whose progressBar this observer writes to; onRegionCreated prepares that bar
     * before the observer is set.
     */
    final OfflineManagerActivity activity;

    RegionDownloadObserver(OfflineManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(OfflineRegionStatus status) {
        // Completion hides the bar instead of setting a last percentage.
        if (status.isComplete()) {
            activity.progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(activity, activity.getString(R.string.toast_region_downloaded), Toast.LENGTH_SHORT).show();
            return;
        }
        // 30 of 120 resources done shows 25 of 100.
        activity.progressBar.setProgress((int) (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()));
    }

    @Override
    public void onError(OfflineRegionError error) {
        Log.e("OffManActivity", "onError reason: " + error.getReason() + ", message: " + error.getMessage());
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void mapboxTileCountLimitExceeded(long limit) {
        Log.e("OffManActivity", "Mapbox tile count limit exceeded: " + limit);
        activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
