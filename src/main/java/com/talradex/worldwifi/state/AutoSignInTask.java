package com.talradex.worldwifi.state;

import app.server.request.OpenPointsRequest;

/**
 * Runnable that requests open points only while connected, so an offline run does nothing.
 */
class AutoSignInTask implements Runnable {

    final WorldWifi wifi;

    AutoSignInTask(WorldWifi outer) {
        wifi = outer;
    }

    @Override
    public void run() {
        if (wifi.isConnected()) {
            new OpenPointsRequest(WorldWifi.scanStore.fetchPendingUploads(), new SignInErrorLogger(this));
        }
    }
}
