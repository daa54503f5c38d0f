package com.talradex.worldwifi.activities;

import android.view.View;

/**
 * Forwards the second button's click to the activity.
 */
class SecondClickHandler implements View.OnClickListener {

    final OfflineManagerActivity activity;

    SecondClickHandler(OfflineManagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.handleSecondButtonClick();
    }

}
