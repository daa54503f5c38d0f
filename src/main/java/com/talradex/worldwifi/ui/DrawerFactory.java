/*
 * Builds the same navigation drawer for any activity, with one primary item per screen. screens
 * and names are parallel arrays, and each item's identifier is its array index.
 * DrawerItemClickListener turns that identifier back into a class with screens[identifier].
 * Inserting or reordering entries therefore moves every later screen to a new index, and the label
 * and screen arrays must change together.
 */
package com.talradex.worldwifi.ui;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.activities.AccountActivity;
import com.talradex.worldwifi.activities.ClosestAccessPointsActivity;
import com.talradex.worldwifi.activities.LegalActivity;
import com.talradex.worldwifi.activities.OfflineDataManagementActivity;
import com.talradex.worldwifi.activities.OfflineManagerActivity;
import com.talradex.worldwifi.activities.TutorialActivity;
import com.talradex.worldwifi.activities.WifiScanActivity;

/**
 * Builds the navigation drawer every screen shares. Screens mark their own entry selected by
 * index, so the order is fixed: 2 offline maps, 4 access points, 5 legal.
 */
public class DrawerFactory {

    /**
     * Entry i here is opened by the item whose label is names[i].
     */
    static final Class<?>[] screens = {MapActivity.class, AccountActivity.class,
            OfflineDataManagementActivity.class, WifiScanActivity.class, ClosestAccessPointsActivity.class,
            LegalActivity.class, VpnActivity.class, TutorialActivity.class, OfflineManagerActivity.class};

    /**
     * This array must be at least as long as screens, or create throws
     * ArrayIndexOutOfBoundsException in its loop.
     */
    static final int[] names = {R.string.drawer_map, R.string.drawer_account, R.string.drawer_offline_maps,
            R.string.drawer_wifi_scan, R.string.drawer_access_points, R.string.drawer_legal, R.string.drawer_vpn,
            R.string.drawer_tutorial, R.string.drawer_offline_manager};

    /**
     * Each item's identifier is its index, which DrawerItemClickListener maps back to a screen.
     */
    public static Drawer create(Activity activity, Toolbar toolbar) {
        DrawerBuilder builder = new DrawerBuilder()
                .withActivity(activity)
                .withToolbar(toolbar)
                .withOnDrawerItemClickListener(new DrawerItemClickListener(activity));
        // The loop is bounded by screens.length, so screens alone decides how many items appear.
        for (int i = 0; i < screens.length; i++) {
            // For example, i = 4 gives identifier 4 with the drawer_access_points label, which the
            // click listener maps to ClosestAccessPointsActivity.
            builder.addDrawerItems(new PrimaryDrawerItem().withIdentifier(i).withName(names[i]));
        }
        return builder.build();
    }
}
