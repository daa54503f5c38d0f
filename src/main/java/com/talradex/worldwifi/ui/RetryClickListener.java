package com.talradex.worldwifi.ui;

import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

/**
 * Retry only asks to turn Wi-Fi on; the row is refreshed later by state broadcasts.
 */
class RetryClickListener implements View.OnClickListener {
    RetryClickListener(AccessPointRow owner){
        this.owner = owner;
    }

    final AccessPointRow owner;

    @Override
    public void onClick(View v) {
        WorldWifi.getInstance().enableWifi();
    }
}
