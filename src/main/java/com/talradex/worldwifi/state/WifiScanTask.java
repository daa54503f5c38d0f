/*
 * Self-rescheduling Wi-Fi scan loop on the shared WorldWifi handler. While Wi-Fi is on, it starts
 * a scan and posts itself again, every 3 seconds when resumed and every 180 seconds otherwise.
 * When Wi-Fi is off or no manager is available, it clears the scanning flag and stops.
 */
package com.talradex.worldwifi.state;

import android.net.wifi.WifiManager;
import android.util.Log;

class WifiScanTask implements Runnable {

    final WorldWifi wifi;

    WifiScanTask(WorldWifi outer) {
        wifi = outer;
    }

    @Override
    public void run() {
        WifiManager wifiManager = wifi.getWifiManager();
        if (wifiManager != null) {
            if (wifiManager.isWifiEnabled()) {
                wifi.scanning = true;
                try {
                    wifiManager.startScan();
                } catch (Exception e) {}
                int delay;
                if (wifi.isResumed()) {
                    delay = 3000;
                } else {
                    delay = 180000;
                }
                wifi.handler.postDelayed(this, delay);
                return;
            }
            Log.d("WorldWifi", "Wi-Fi not enabled");
            wifi.scanning = false;
            // Left alone while TurningOn, so Wi-Fi that is being switched on is not reported as
            // None.
            if (wifi.connectionState != WorldWifi.ConnectionState.TurningOn) {
                wifi.setConnectionState(WorldWifi.ConnectionState.None);
                return;
            }
            return;
        }
        wifi.scanning = false;
    }
}
