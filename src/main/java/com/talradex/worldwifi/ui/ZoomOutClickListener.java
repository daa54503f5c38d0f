/*
 * Animates the map over 1.2 seconds to the 0,0 coordinate at zoom 0, the widest view. It does
 * nothing while mapboxMap is null.
 */
package com.talradex.worldwifi.ui;

import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;

class ZoomOutClickListener implements View.OnClickListener {

    final MapActivity activity;

    ZoomOutClickListener(MapActivity outer) {
        activity = outer;
    }

    @Override
    public void onClick(View v) {
        if (activity.mapboxMap != null) {
            activity.mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.0d, 0.0d), 0.0d), 1200);
        }
    }
}
