/*
 * Clears and hides the map's search field and hides the keyboard, as posted by
 * ClearButtonTouchListener.
 */
package com.talradex.worldwifi.ui;

import android.view.View;

class HideViewRunnable implements Runnable{

    final ClearButtonTouchListener owner;

    HideViewRunnable(ClearButtonTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.clearSearch();
        owner.activity.searchText.setVisibility(View.GONE);
        // Passes the map view to the keyboard helper; the search field is already gone at this
        // point.
        owner.activity.setKeyboardShown(false, owner.activity.mapView);
    }

}
