/*
 * Pushes the shared WorldWifi connection state to the map screen: the state display, the Wi-Fi
 * status, and the map layers, which are switched on for any state but None.
 */
package com.talradex.worldwifi.ui;

import com.talradex.worldwifi.state.WorldWifi;

class MapStateRefresher implements Runnable {

    final MapActivity activity;

    MapStateRefresher(MapActivity outer) {
        activity = outer;
    }

    @Override
    public void run() {
        activity.updateConnectionState(WorldWifi.getInstance().connectionState);
        activity.updateWifiStatus();
        activity.switchMapLayers(WorldWifi.getInstance().connectionState != WorldWifi.ConnectionState.None);
    }
}
