package com.talradex.worldwifi.ui;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

import com.mikepenz.materialdrawer.Drawer;

/**
 * The shared navigation drawer under the name some screens use.
 */
public class DrawerHelper {

    public static Drawer createDrawer(Activity activity, Toolbar toolbar) {
        return DrawerFactory.create(activity, toolbar);
    }
}
