/*
 * Shows the wifi_on string as a long toast. The text is resolved from the activity, but the toast
 * uses the WorldWifi instance as its context.
 */
package com.talradex.worldwifi.ui;

import android.view.View;
import android.widget.Toast;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

class WifiOnToastListener implements View.OnClickListener {

    final MapActivity activity;

    WifiOnToastListener(MapActivity outer) {
        activity = outer;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(WorldWifi.getInstance(), activity.getString(R.string.wifi_on), Toast.LENGTH_LONG).show();
    }
}
