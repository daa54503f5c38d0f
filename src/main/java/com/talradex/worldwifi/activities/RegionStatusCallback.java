/*
 * Receives an offline region's status and records its completed resource size under the region
 * name in the shared WorldWifi state. It then asks the activity to refresh its adapter.
 */
package com.talradex.worldwifi.activities;

import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.talradex.worldwifi.state.WorldWifi;

class RegionStatusCallback implements OfflineRegion.OfflineRegionStatusCallback {

    final OfflineDataManagementActivity activity;
    final String regionName;

    RegionStatusCallback(OfflineDataManagementActivity activity, String regionName) {
        this.activity = activity;
        this.regionName = regionName;
    }

    @Override
    public void onStatus(OfflineRegionStatus status) {
        // The size is stored before updateAdapter is called, so the refresh runs after the record
        // is updated.
        WorldWifi.getInstance().updateDownloadSize(this.regionName, status.getCompletedResourceSize());
        activity.updateAdapter();
    }

    @Override
    public void onError(String error) {
        // does nothing
    }

}
