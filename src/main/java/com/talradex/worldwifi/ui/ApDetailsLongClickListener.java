/*
 * On long press, shows a dialog with the access point's SSID and BSSID on two lines and a button
 * that copies the BSSID.
 */
package com.talradex.worldwifi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

class ApDetailsLongClickListener implements View.OnLongClickListener {

    final AccessPointRow accessPoint;
    final Context context;

    ApDetailsLongClickListener(AccessPointRow newAccessPoint, Context newContext) {
        accessPoint = newAccessPoint;
        context = newContext;
    }

    @Override
    public boolean onLongClick(View v) {
        new AlertDialog.Builder(context)
                .setTitle("Access Point Identification")
                .setMessage(accessPoint.ssid + "\n" + accessPoint.bssid)
                .setPositiveButton("Copy BSSID", new CopyBssidListener(this))
                .show();
        // Returning false leaves the long press unconsumed, so the view may still treat the
        // release as a click.
        return false;
    }
}
