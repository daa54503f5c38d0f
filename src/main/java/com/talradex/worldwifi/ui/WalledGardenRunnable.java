/*
 * Runs when the probe reports a captive portal: sets the shared state to Walled and, only while
 * the row's Wi-Fi is connected, shows the walled-garden notice and hides the connected hint.
 */
package com.talradex.worldwifi.ui;

import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

class WalledGardenRunnable implements Runnable{
    WalledGardenRunnable(StatusUpdateRunnable owner){

        this.owner = owner;
    }

    final StatusUpdateRunnable owner;

    @Override
    public void run(){
        WorldWifi.getInstance().setConnectionState(WorldWifi.ConnectionState.Walled);

        if(owner.owner.isWifiConnected()) {
            owner.owner.walledGardenView.setVisibility(View.VISIBLE);
            owner.owner.connectedHintView.setVisibility(View.INVISIBLE);
        }
    }
}
