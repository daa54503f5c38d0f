/*
 * Receives the result of deleting an offline region and reaches the activity through owner.outer.
 * Both outcomes hide the progress bar and make it determinate again; success also shows a long
 * toast, while an error is only logged.
 */
package com.talradex.worldwifi.activities;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.talradex.worldwifi.R;

class DeleteRegionCallback implements OfflineRegion.OfflineRegionDeleteCallback {

    final DeleteRegionListener owner;

    DeleteRegionCallback(DeleteRegionListener owner) {
        this.owner = owner;
    }
    @Override
    public void onDelete() {
        // Hidden and reset on both paths, so the bar does not stay spinning after either outcome.
        owner.outer.activity.progressBar.setVisibility(View.INVISIBLE);
        owner.outer.activity.progressBar.setIndeterminate(false);
        Toast.makeText(owner.outer.activity.getApplicationContext(), owner.outer.activity.getString(R.string.toast_region_deleted),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(String error) {
        owner.outer.activity.progressBar.setVisibility(View.INVISIBLE);
        owner.outer.activity.progressBar.setIndeterminate(false);
        Log.e("OffManActivity", "Error: " + error);
    }

}
