package com.talradex.worldwifi.ui;

import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

/**
 * Click on the access point details that connects to its open network.
 */
class ConnectClickListener implements View.OnClickListener {
    final AccessPointRow owner;

    ConnectClickListener(AccessPointRow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // item is null when the marker matched neither the cache nor the selected hotspot.
        WorldWifi.getInstance().getScanner().connect(owner.item, owner);
    }
}
