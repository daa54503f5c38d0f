/*
 * Mirrors one Mapbox offline region download into the activity's notification, the shared
 * WorldWifi download state and the activity's pending and downloaded name collections. Each status
 * update computes a completion percentage. A finished download shows "Download complete", moves
 * the region from pending to downloaded and reports 100. An unfinished one updates the
 * notification bar, the stored byte size and the reported progress. An error and an exceeded tile
 * limit are handled alike: the notification says the download failed, progress drops to 0, the
 * region leaves the pending set and the list adapter is refreshed.
 */
package com.talradex.worldwifi.activities;

import android.util.Log;

import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.talradex.worldwifi.state.WorldWifi;

class OfflineRegionDownloadObserver implements OfflineRegion.OfflineRegionObserver {

    final ManageAccessPointsActivity activity;
    final String regionName;
    final String downloadName;

    OfflineRegionDownloadObserver(ManageAccessPointsActivity activity, String regionName, String downloadName) {
        this.activity = activity;
        this.regionName = regionName;
        this.downloadName = downloadName;
    }

    @Override
    public void onStatusChanged(OfflineRegionStatus status) {
        // Compute a percentage
        double percentage = status.getRequiredResourceCount() >= 0
                ? (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()) :
                0.0;

        // On completion the bar is removed with setProgress(0, 0, false), and the early return
        // skips the logging, size update and progress posting below.
        if (status.isComplete()) {
            // Download complete
            activity.notificationBuilder.setContentText("Download complete");
            activity.notificationBuilder.setProgress(0, 0, false);
            activity.notificationManager.notify(activity.notificationId, activity.notificationBuilder.build());
            Log.d("OffManActivity", "Completed " + regionName + " download");
            // The collections are keyed by regionName, while progress and size reports use
            // downloadName.
            activity.pendingDownloads.remove(regionName);
            activity.downloadedNames.add(regionName);
            activity.updateProgress(downloadName, false, 100);
            return;
        } else if (status.isRequiredResourceCountPrecise()) {
        }

        // Log what is being currently downloaded
        Log.d("OffManActivity", String.format("%s/%s resources; %s bytes downloaded.",
                String.valueOf(status.getCompletedResourceCount()),
                String.valueOf(status.getRequiredResourceCount()),
                String.valueOf(status.getCompletedResourceSize())));

        // The cast truncates: 333 of 1000 resources gives 33.3 and shows 33. With 0 required and 0
        // completed the division yields NaN, which the cast turns into 0.
        activity.notificationBuilder.setProgress(100, (int)percentage, false);
        // Records the bytes downloaded so far under downloadName in the shared state.
        WorldWifi.getInstance().updateDownloadSize(downloadName, status.getCompletedResourceSize());
        activity.updateProgress(downloadName, true, (int)percentage);
        activity.notificationManager.notify(activity.notificationId, activity.notificationBuilder.build());
    }

    @Override
    public void onError(OfflineRegionError error) {
        Log.e("OffManActivity", "onError reason: " + error.getReason());
        Log.e("OffManActivity", "onError message: " + error.getMessage());
        activity.notificationBuilder.setContentText("Download failed");
        activity.notificationBuilder.setProgress(0, 0, false);
        // Unlike completion, failure adds nothing to downloadedNames; the adapter is refreshed
        // after the pending entry is removed.
        activity.updateProgress(downloadName, false, 0);
        activity.notificationManager.notify(activity.notificationId, activity.notificationBuilder.build());
        activity.pendingDownloads.remove(regionName);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void mapboxTileCountLimitExceeded(long limit) {
        // Handled the same way as onError; the limit value itself is only logged.
        Log.e("OffManActivity", "Mapbox tile count limit exceeded: " + limit);
        activity.notificationBuilder.setContentText("Download failed");
        activity.notificationBuilder.setProgress(0, 0, false);
        activity.updateProgress(downloadName, false, 0);
        activity.notificationManager.notify(activity.notificationId, activity.notificationBuilder.build());
        activity.pendingDownloads.remove(regionName);
        activity.adapter.notifyDataSetChanged();
    }
}
