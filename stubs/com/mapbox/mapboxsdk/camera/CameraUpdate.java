// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.camera;

/**
 * Stand-in for the Mapbox SDK's CameraUpdate: the camera position a move or animation ends at.
 */
public final class CameraUpdate {

    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    public CameraPosition getCameraPosition() {
        return position;
    }
}
