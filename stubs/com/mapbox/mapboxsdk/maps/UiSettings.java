// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the Mapbox SDK's UiSettings: keeps the gesture switches; the stand-in map view has
 * no rotate gesture either way.
 */
public final class UiSettings {

    private boolean rotateGesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
    }
}
