/*
 * Callback for the offline region list that rebuilds the manage screen's collection of downloaded
 * region names from the regions reported.
 */
package com.talradex.worldwifi.activities;

import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

class ManageRegionsCallback
    implements OfflineManager.ListOfflineRegionsCallback {

    final ManageAccessPointsActivity activity;

    ManageRegionsCallback(ManageAccessPointsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onList(OfflineRegion[] offlineRegions) {
        // Cleared first, so names of regions no longer listed do not linger; an error leaves the
        // old names as they were.
        activity.downloadedNames.clear();
        for(OfflineRegion offlineRegion : offlineRegions) {
            activity.downloadedNames.add(activity.getRegionName(offlineRegion));
        }
    }

    @Override
    public void onError(String error) {}

}
