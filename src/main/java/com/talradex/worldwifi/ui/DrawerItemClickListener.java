package com.talradex.worldwifi.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.talradex.worldwifi.activities.OfflineManagerActivity;
import com.talradex.worldwifi.state.WorldWifi;

/**
 * Opens the screen of the tapped drawer item. A screen already in the back stack is brought back
 * instead of being opened twice; the current screen's own item only closes the drawer. The offline
 * regions screen opens only for subscribed users.
 */
class DrawerItemClickListener implements Drawer.OnDrawerItemClickListener {

    final Activity activity;

    DrawerItemClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        // The identifier is an index set in DrawerFactory.create, so it always falls within
        // screens.
        Class<?> screen = DrawerFactory.screens[(int) drawerItem.getIdentifier()];
        if (screen == OfflineManagerActivity.class && !WorldWifi.getInstance().isSubscribed()) {
            // the same gate as downloading a city (SubscriptionGatedOpenListener)
            Toast.makeText(activity, "Downloading offline maps requires a subscription", Toast.LENGTH_SHORT).show();
        } else if (!screen.isInstance(activity)) {
            Intent intent = new Intent(activity, screen);
            // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and finishes the
            // screens above it, rather than stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        // false lets the drawer close itself
        return false;
    }
}
