/*
 * When online, builds an open-points request from the scan store's pending uploads, with a
 * callback bound to this task. Offline, the store is not touched.
 */
package com.talradex.worldwifi.state;

import app.server.request.OpenPointsRequest;

class OpenPointsUploadTask implements Runnable {

    final WorldWifi wifi;

    OpenPointsUploadTask(WorldWifi outer) {
        wifi = outer;
    }

    @Override
    public void run() {
        if (wifi.isConnected()) {
            new OpenPointsRequest(WorldWifi.scanStore.fetchPendingUploads(), new OpenPointsUploadCallback(this));
        }
    }
}
