/*
 * Confirm handler for a region download. It closes the dialog, shows a starting-download progress
 * message, and asks the manage screen to create the offline region under the given name.
 */
package com.talradex.worldwifi.activities;

import android.content.DialogInterface;

import com.talradex.worldwifi.R;

class DownloadConfirmListener
    implements DialogInterface.OnClickListener {

    final ManageAccessPointsActivity activity;
    final String regionName;

    DownloadConfirmListener(ManageAccessPointsActivity activity, String regionName) {
        this.activity = activity;
        this.regionName = regionName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.showProgress(activity.getString(R.string.download_starting));
        activity.createOfflineRegion(regionName);
    }

}
