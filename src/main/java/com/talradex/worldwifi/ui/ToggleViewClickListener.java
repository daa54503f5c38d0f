/*
 * Toggles the search field: hides it if visible and leaves the keyboard alone; otherwise shows it
 * and raises the keyboard for it.
 */
package com.talradex.worldwifi.ui;

import android.view.View;

class ToggleViewClickListener implements View.OnClickListener {

    final MapActivity activity;

    ToggleViewClickListener(MapActivity outer) {
        activity = outer;
    }

    @Override
    public void onClick(View v) {
        if (activity.searchText.getVisibility() == View.VISIBLE) {
            activity.searchText.setVisibility(View.GONE);
            return;
        }
        activity.searchText.setVisibility(View.VISIBLE);
        activity.setKeyboardShown(true, activity.searchText);
    }
}
