/*
 * Opens the map activity's navigation drawer on click.
 */
package com.talradex.worldwifi.ui;

import android.view.View;

class DrawerOpenClickListener implements View.OnClickListener {

    final MapActivity activity;

    DrawerOpenClickListener(MapActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.drawer.openDrawer();
    }

}
