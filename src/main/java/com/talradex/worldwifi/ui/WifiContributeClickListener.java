/*
 * Moves the map to the marker of the Wi-Fi network the device is connected to, first adding that
 * network to the map when needed. It builds a key from the SSID and BSSID and looks in the map's
 * markers, then in the scanner's access points. An open network the scanner lacks is registered as
 * a new access point, while a secured one only triggers a toast. Any access point found or made
 * becomes a marker unless its title is already a key.
 */
package com.talradex.worldwifi.ui;

import android.view.View;
import android.widget.Toast;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.talradex.worldwifi.state.WorldWifi;

import app.wifi.core.model.AccessPoint;

class WifiContributeClickListener implements View.OnClickListener {

    final WifiStatusRunnable owner;

    WifiContributeClickListener(WifiStatusRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        String ssid = WorldWifi.getInstance().getConnectedSsid();
        String bssid = WorldWifi.getInstance().getConnectedBssid();

        // Example: SSID "Cafe" and BSSID "b1" give the key "Cafe~b1", which the markers map and
        // the scanner's access points are both looked up by.
        String key = ssid + "~" + bssid;

        Marker marker = owner.activity.markers.get(key);

        // Without a marker, it falls back to a scanned access point and creates one only when the
        // network is not secured.
        if (marker == null) {
            AccessPoint accessPoint = WorldWifi.getInstance().getScanner().getAccessPoints().get(key);

            if (accessPoint == null) {
                if(!WorldWifi.getInstance().connectedNetworkSecured) {
                    accessPoint = new AccessPoint(ssid, bssid);
                    // Registering it with the scanner makes later lookups under this key find it.
                    WorldWifi.getInstance().getScanner().addAccessPoint(accessPoint);
                } else {
                    // In this case accessPoint stays null, so no marker is added and no zoom
                    // happens.
                    Toast.makeText(owner.activity, "Connected Wi-Fi is secure, and cannot be contributed to World Wi-Fi.", Toast.LENGTH_SHORT).show();
                }
            }

            if (accessPoint != null) {
                MarkerOptions markerOptions = accessPoint.toMarkerOptions();

                // Uses the options' title as the map key; if that title is already present, no
                // marker is added and the local marker stays null, so nothing is zoomed.
                if (!owner.activity.markers.containsKey(markerOptions.getTitle())) {
                    marker = owner.activity.mapboxMap.addMarker(markerOptions);
                    // Stored so the next click finds the marker straight away.
                    owner.activity.markers.put(markerOptions.getTitle(), marker);
                }
            }
        }

        if (marker != null) {
            // Reached with a marker that already existed or one just added.
            owner.activity.zoomToMarker(marker);
        }
    }

}
