/*
 * Selects a marker once the camera animation moving to it finishes.
 */
package com.talradex.worldwifi.ui;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapboxMap;

class MarkerSelectCallback implements MapboxMap.CancelableCallback {

    final MapActivity activity;
    final Marker marker;

    MarkerSelectCallback(MapActivity activity, Marker marker) {
        this.activity = activity;
        this.marker = marker;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
        // Selecting the marker opens its info window, which leads to MarkerInfoWindowAdapter and
        // its dialog.
        activity.mapboxMap.selectMarker(marker);
    }

}
