/*
 * Click handler in the contribute dialog that tells the shared scanner to forget one access point,
 * then dismisses the dialog it was built with.
 */
package com.talradex.worldwifi.activities;

import android.app.Dialog;
import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

import app.wifi.core.model.AccessPoint;

class AccessPointForgetListener
    implements View.OnClickListener {

    final ClosestAccessPointsActivity.AccessPointAdapter adapter;
    final Dialog dialog;
    final AccessPoint accessPoint;

    AccessPointForgetListener(ClosestAccessPointsActivity.AccessPointAdapter adapter, AccessPoint accessPoint, Dialog dialog) {
        this.adapter = adapter;
        this.accessPoint = accessPoint;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        WorldWifi.getInstance().getScanner().forgetAccessPoint(accessPoint);
        // Dismissed only after the forget call returns; if that call throws, the dialog stays
        // open.
        dialog.dismiss();
    }

}
