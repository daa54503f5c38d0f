/*
 * Turns Wi-Fi on when the status popup offers it.
 */
package com.talradex.worldwifi.ui;

import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

class WifiEnableClickListener implements View.OnClickListener {
    final WifiStatusRunnable owner;

    WifiEnableClickListener(WifiStatusRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Does not update the popup itself; WifiStatusRunnable sets the popup's content again when
        // it next runs.
        WorldWifi.getInstance().enableWifi();
    }
}
