/*
 * Keeps an access point row subscribed to WorldWifi scan and location updates, and to
 * connection-state changes, only while its view is attached.
 */
package com.talradex.worldwifi.ui;

import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

class AttachStateListener implements View.OnAttachStateChangeListener {

    final AccessPointRow accessPoint;

    AttachStateListener(AccessPointRow newAccessPoint) {
        accessPoint = newAccessPoint;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        WorldWifi.getInstance().addScanListener(accessPoint);
        WorldWifi.getInstance().addLocationListener(accessPoint);
        WorldWifi.getInstance().stateListener = new ConnectionStateRunnable(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        WorldWifi.getInstance().removeScanListener(accessPoint);
        WorldWifi.getInstance().removeLocationListener(accessPoint);
        // stateListener is one shared slot: the last attached row owns it, and detaching any row
        // empties it.
        WorldWifi.getInstance().stateListener = null;
    }
}
