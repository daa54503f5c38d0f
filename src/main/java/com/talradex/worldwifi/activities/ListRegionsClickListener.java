/*
 * Click listener that passes a view click on to the activity's listRegions method, holding only
 * that activity.
 */
package com.talradex.worldwifi.activities;

import android.view.View;

/**
 * Has the activity list the stored regions.
 */
class ListRegionsClickListener implements View.OnClickListener {

    final OfflineManagerActivity activity;

    ListRegionsClickListener(OfflineManagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.listRegions();
    }

}
