// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * Stand-in for the Mapbox SDK's VisibleRegion: the bounds of the part of the map on screen.
 */
public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
