package com.talradex.worldwifi.ui;

import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

/**
 * Row click handler that passes the row's item and the row itself to the scanner for processing.
 */
class DialogClickListener implements View.OnClickListener {
    final AccessPointRow owner;

    DialogClickListener(AccessPointRow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        WorldWifi.getInstance().getScanner().connect(owner.item, owner);
    }
}
