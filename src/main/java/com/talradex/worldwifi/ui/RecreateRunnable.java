/*
 * Recreates the map activity, first closing its navigation drawer when the drawer exists and is
 * open.
 */
package com.talradex.worldwifi.ui;

class RecreateRunnable implements Runnable {

    final MapActivity activity;

    RecreateRunnable(MapActivity outer) {
        activity = outer;
    }

    @Override
    public void run() {
        if (activity.drawer != null && activity.drawer.isDrawerOpen()) {
            activity.drawer.closeDrawer();
        }
        activity.recreate();
    }
}
