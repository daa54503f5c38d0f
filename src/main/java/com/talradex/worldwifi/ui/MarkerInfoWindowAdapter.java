/*
 * Replaces the map's own marker info window with a dialog showing an access point row. When a
 * marker is tapped it deselects all markers, creates or reuses the activity's dialog, fills it
 * with a row built for the marker and the last known location, and shows it at full width. The
 * row's callback, MarkerCameraCallback, can later dismiss this same dialog or move the camera. The
 * map gets back an invisible empty view.
 */
package com.talradex.worldwifi.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

import java.util.Map;

class MarkerInfoWindowAdapter implements MapboxMap.InfoWindowAdapter {

    final MapActivity activity;

    MarkerInfoWindowAdapter(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(final Marker marker) {

        // Taken before the dialog opens so the callback later recenters using the zoom level in
        // place at tap time.
        final CameraPosition position = activity.mapboxMap.getCameraPosition();

        //need to invalidate markers
        for (Map.Entry<String, Marker> entry : activity.markers.entrySet()) {
            // Clearing every selection lets the same marker be tapped again to reopen its dialog.
            activity.mapboxMap.deselectMarker(entry.getValue());
        }

        if (null == activity.dialog) {
            // Created once and kept on the activity, so later taps replace the content of the same
            // dialog.
            activity.dialog = new Dialog(activity.hostActivity, R.style.ConnectingWifiDialogTheme);
        }

        View view = new AccessPointRow(
                activity.hostActivity,
                marker, WorldWifi.getInstance()
                .getLastLocation(),
                new MarkerCameraCallback(this, position, marker)
        ).build();

        activity.dialog.setContentView(view);

        Window window = activity.dialog.getWindow();
        // Set after the content view so the dialog spans the screen width and wraps its height.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        activity.dialog.show();

        // The map draws this empty invisible view, so nothing besides the dialog appears above the
        // marker.
        View layout = new View(activity.hostActivity);
        layout.setVisibility(View.INVISIBLE);

        return layout;
    }
}
