/*
 * Moves the map to a stored offline region when the dialog's button is pressed. The region is
 * chosen by the activity's selectedRegionIndex, which RegionChoiceListener sets on each list tap,
 * not by the which argument. Its label is toasted, then the centre of its bounds and its minimum
 * zoom form a camera position that moveCamera applies at once, without animation.
 */
package com.talradex.worldwifi.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

class ZoomToRegionListener implements DialogInterface.OnClickListener
{
    final OfflineRegionsDialogCallback outer;
    /**
     * Parallel to regions, so one index picks both the label and the region.
     */
    final CharSequence[]               labels;
    final OfflineRegion[]              regions;

    ZoomToRegionListener (final OfflineRegionsDialogCallback outer,
                          final CharSequence[] labels,
                          final OfflineRegion[] offlineRegions)
    {
        this.outer = outer;
        this.labels = labels;
        this.regions = offlineRegions;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which)
    {
        Toast.makeText(this.outer.activity,
            this.labels[this.outer.activity.selectedRegionIndex], Toast.LENGTH_LONG).show();

        // The cast requires the selected region to use a tile pyramid definition; any other
        // definition type throws ClassCastException.
        final LatLngBounds bounds =
            ((OfflineTilePyramidRegionDefinition) this.regions[this.outer.activity.selectedRegionIndex]
                .getDefinition()).getBounds();

        final double regionZoom =
            ((OfflineTilePyramidRegionDefinition) this.regions[this.outer.activity.selectedRegionIndex]
                .getDefinition()).getMinZoom();

        // Center the camera on the stored region at its minimum zoom.
        final CameraPosition cameraPosition = new CameraPosition.Builder()
            .target(bounds.getCenter()).zoom(regionZoom).build();

        this.outer.activity.mapboxMap.moveCamera(CameraUpdateFactory
            .newCameraPosition(cameraPosition));
    }
}
