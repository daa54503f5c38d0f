/*
 * Lists the stored offline map regions in a single-choice dialog. When the list is null or empty,
 * it shows a short toast and stops. Otherwise it turns each region into its display name and
 * builds a dialog whose buttons zoom to the chosen region, delete it, or close. The name array and
 * the region array go to the zoom listener together, so one choice index names the same region in
 * both.
 */
package com.talradex.worldwifi.activities;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.talradex.worldwifi.R;

import java.util.ArrayList;

class OfflineRegionsDialogCallback
    implements OfflineManager.ListOfflineRegionsCallback {

    final OfflineManagerActivity activity;

    OfflineRegionsDialogCallback(OfflineManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onList(OfflineRegion[] offlineRegions) {
        if((offlineRegions == null) || (offlineRegions.length == 0)) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.toast_no_regions_yet), Toast.LENGTH_SHORT).show();

            return;
        }

        // Names are added in the order of the region array, so index i in items matches
        // offlineRegions[i].
        ArrayList<CharSequence> offlineRegionsNames = new ArrayList<>();
        for(OfflineRegion offlineRegion : offlineRegions) {
            offlineRegionsNames.add(activity.getRegionName(offlineRegion));
        }

        CharSequence[] items = offlineRegionsNames.toArray(new CharSequence[offlineRegionsNames.size()]);
        // The first item, index 0, starts checked, and the choice listener is called when the user
        // picks another item.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.navigate_title))
                                                              .setSingleChoiceItems(items, 0, new RegionChoiceListener(OfflineRegionsDialogCallback.this))
                            .setPositiveButton(activity.getString(R.string.navigate_positive_button), new ZoomToRegionListener(OfflineRegionsDialogCallback.this, items, offlineRegions))
                                                              .setNeutralButton(activity.getString(R.string.navigate_neutral_button_title), new DeleteRegionListener(OfflineRegionsDialogCallback.this, offlineRegions))
                                                              .setNegativeButton(activity.getString(R.string.navigate_negative_button_title),
                                                                                 new NoOpDialogListener(OfflineRegionsDialogCallback.this))
                                                              .create();
        dialog.show();
    }

    @Override
    public void onError(String error) {
        // Errors are only logged; no dialog or toast is shown.
        Log.e("OffManActivity", "Error: " + error);
    }

}
