package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the Mapbox SDK's OnMapReadyCallback: told when a map view's map can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
