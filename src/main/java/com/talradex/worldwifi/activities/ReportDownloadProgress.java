/*
 * Runnable that keeps one progress snapshot, made up of a region name, a still-running flag and a
 * percentage, from construction, and hands it to the shared WorldWifi state each time it runs.
 */
package com.talradex.worldwifi.activities;

import com.talradex.worldwifi.state.WorldWifi;

class ReportDownloadProgress implements Runnable {

    final ManageAccessPointsActivity activity;
    final String regionName;
    final boolean inProgress;
    final int progress;

    ReportDownloadProgress(ManageAccessPointsActivity activity, String regionName, boolean inProgress, int progress) {
        this.activity = activity;
        this.regionName = regionName;
        this.inProgress = inProgress;
        this.progress = progress;
    }

    @Override
    public void run() {
        WorldWifi.getInstance().updateDownloadProgress(regionName, inProgress, progress);
    }
}
