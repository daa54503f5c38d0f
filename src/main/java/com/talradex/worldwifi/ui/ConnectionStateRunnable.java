/*
 * Set as the WorldWifi connection-state listener; each run logs the event and refreshes the owning
 * listener's access point row.
 */
package com.talradex.worldwifi.ui;

import android.util.Log;

class ConnectionStateRunnable implements Runnable {

    final AttachStateListener owner;

    ConnectionStateRunnable(AttachStateListener newOwner) {
        owner = newOwner;
    }

    @Override
    public void run() {
        Log.d("MarkerView", "onConnectionStateChanged");
        owner.accessPoint.refresh();
    }
}
