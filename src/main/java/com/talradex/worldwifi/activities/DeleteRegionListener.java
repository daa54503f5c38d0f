/*
 * Handles the delete button of the offline-regions dialog: it shows an indeterminate progress bar,
 * then deletes the region at the activity's selectedRegionIndex and hands the result to a
 * DeleteRegionCallback built on this listener.
 */
package com.talradex.worldwifi.activities;

import android.content.DialogInterface;
import android.view.View;

import com.mapbox.mapboxsdk.offline.OfflineRegion;

class DeleteRegionListener implements DialogInterface.OnClickListener
{
    final OfflineRegionsDialogCallback outer;
    final OfflineRegion[]              regions;

    DeleteRegionListener (final OfflineRegionsDialogCallback outer, final OfflineRegion[] offlineRegions)
    {
        this.outer = outer;
        this.regions = offlineRegions;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which)
    {
        this.outer.activity.progressBar.setIndeterminate(true);
        this.outer.activity.progressBar.setVisibility(View.VISIBLE);
        // The which argument is ignored; the region comes from the index stored by the earlier
        // list tap.
        this.regions[this.outer.activity.selectedRegionIndex]
            .delete(new DeleteRegionCallback(this));
    }
}
