/*
 * Records the tapped item index in the activity's selectedRegionIndex, which the delete and zoom
 * listeners later read to pick a region.
 */
package com.talradex.worldwifi.activities;

import android.content.DialogInterface;

class RegionChoiceListener implements DialogInterface.OnClickListener
{
    final OfflineRegionsDialogCallback outer;

    RegionChoiceListener (final OfflineRegionsDialogCallback outer)
    {
        this.outer = outer;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which)
    {
        this.outer.activity.selectedRegionIndex = which;
    }
}
