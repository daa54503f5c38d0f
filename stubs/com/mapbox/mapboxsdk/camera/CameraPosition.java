// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the Mapbox SDK's CameraPosition: the point the map is centred on and its zoom.
 */
public final class CameraPosition {

    public final LatLng target;
    public final double zoom;

    CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /**
     * Builds a camera position; unset values are the world view, (0, 0) at zoom 0.
     */
    public static final class Builder {

        private LatLng target = new LatLng(0, 0);
        private double zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
