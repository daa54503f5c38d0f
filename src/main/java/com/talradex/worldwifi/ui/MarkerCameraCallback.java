/*
 * Handles actions from a marker's access point row: dismissing the map dialog, or moving the
 * camera so the marker sits below the middle of the screen.
 */
package com.talradex.worldwifi.ui;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;

class MarkerCameraCallback implements AccessPointRow.InfoWindowCallback {
    final MarkerInfoWindowAdapter owner;
    /**
     * Camera position captured when the info window was built; its zoom stays fixed through the
     * animation.
     */
    final CameraPosition position;
    final Marker marker;

    MarkerCameraCallback(MarkerInfoWindowAdapter owner, CameraPosition position, Marker marker) {
        this.owner = owner;
        this.position = position;
        this.marker = marker;
    }

    @Override
    public void onDismiss() {
        owner.activity.dialog.dismiss();
    }

    @Override
    public void onAnimate(boolean animate) {
        double latitudeOffset;

        if(!animate) {
            // The offset halves for each zoom level, e.g. zoom 2 gives 90 / 4 = 22.5 degrees and
            // zoom 10 gives about 0.088 degrees.
            latitudeOffset = 90 / Math.pow(2, position.zoom);
        } else {
            // Dividing by 0.55 enlarges the shift, e.g. zoom 2 gives about 40.9 degrees instead of
            // 22.5.
            latitudeOffset = 90 / Math.pow(2, position.zoom) / 0.55;
        }

        // The camera targets a point north of the marker, so the marker ends up lower on screen;
        // longitude is unchanged.
        LatLng markerPosition = new LatLng(
                marker.getPosition().getLatitude() + latitudeOffset,
                marker.getPosition().getLongitude());

        owner.activity.mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(markerPosition, position.zoom));
    }
}
