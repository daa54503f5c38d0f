// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the Mapbox SDK's OnMapReadyCallback: told when a map view's map can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
