// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.plugins.locationlayer;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.services.android.telemetry.location.LocationEngine;

/**
 * Stand-in for the Mapbox location-layer plugin, which draws the user's location on the map: it
 * keeps the mode it is given and draws nothing.
 */
public class LocationLayerPlugin {

    private final MapView mapView;
    private final MapboxMap mapboxMap;
    private final LocationEngine locationEngine;
    private int mode;

    public LocationLayerPlugin(MapView mapView, MapboxMap mapboxMap, LocationEngine locationEngine) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
        this.locationEngine = locationEngine;
    }

    public void setLocationLayerEnabled(int mode) {
        this.mode = mode;
    }
}
