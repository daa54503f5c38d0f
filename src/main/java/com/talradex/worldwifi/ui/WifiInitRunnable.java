/*
 * Sets up Wi-Fi on the map screen: makes the scanner download everything, starts VPN setup and
 * registers the activity for scan results.
 */
package com.talradex.worldwifi.ui;

import com.talradex.worldwifi.state.WorldWifi;

class WifiInitRunnable implements Runnable {
    final MapActivity activity;

    WifiInitRunnable(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Set before any other setup, so scans started afterwards download everything.
        WorldWifi.getInstance().getScanner().setDownloadAll(true);

        WorldWifi.getInstance().startVpnSetup(activity);

        // Registered last, after VPN setup has been started.
        WorldWifi.getInstance().addScanListener(activity);
    }
}
