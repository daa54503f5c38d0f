package com.talradex.worldwifi.activities;

import android.view.View;

/**
 * Forwards the first button's click to the activity.
 */
class FirstClickHandler implements View.OnClickListener {

    final OfflineManagerActivity activity;

    FirstClickHandler(OfflineManagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.handleFirstButtonClick();
    }

}
