// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * Stand-in for the Mapbox SDK's Marker: a marker on a map, made from its options, that can remove
 * itself from the map.
 */
public class Marker {

    private final MapboxMap map;
    private final MarkerOptions options;

    public Marker(MapboxMap map, MarkerOptions options) {
        this.map = map;
        // Unlike the SDK, the options are held here, not copied.
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public Icon getIcon() {
        return options.getIcon();
    }

    public void remove() {
        map.removeMarker(this);
    }
}
