package com.talradex.worldwifi.activities;

import android.view.View;

/**
 * Asks the activity for a region name to download.
 */
class DownloadRegionClickListener implements View.OnClickListener {

    final OfflineManagerActivity activity;

    DownloadRegionClickListener(OfflineManagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // The name dialog needs the activity as its context, so this listener only forwards the
        // click.
        activity.downloadRegion();
    }

}
