/*
 * Stores the map on the activity once the map view reports it ready, so code that reads mapboxMap
 * must run after this callback.
 */
package com.talradex.worldwifi.activities;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

class MapReadyCallback implements OnMapReadyCallback {

    final OfflineManagerActivity activity;

    MapReadyCallback(OfflineManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        activity.mapboxMap = mapboxMap;
    }

}
