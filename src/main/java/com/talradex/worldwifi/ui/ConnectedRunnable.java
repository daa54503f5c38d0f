/*
 * Marks the shared connection state Connected and hides the walled-garden notice on the row, which
 * it reaches through the owning StatusUpdateRunnable's owner field.
 */
package com.talradex.worldwifi.ui;

import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

class ConnectedRunnable implements Runnable{

    final StatusUpdateRunnable owner;
    
    ConnectedRunnable(StatusUpdateRunnable owner){

        this.owner = owner;
    }

    @Override
    public void run(){


    WorldWifi.getInstance().setConnectionState(WorldWifi.ConnectionState.Connected);

        owner.owner.walledGardenView.setVisibility(View.INVISIBLE);

        // Collapsed details on a connected row show the hint and hide the details; expanded
        // details show with their icon and return early, so only the hint path reaches the icon
        // hide below.
        if(owner.owner.info != null && owner.owner.info.hasDetails()) {

            if (!owner.owner.info.isExpanded()  && owner.owner.isWifiConnected()) {
                owner.owner.connectedHintView.setVisibility(View.VISIBLE);
                owner.owner.detailsView.setVisibility(View.GONE);
            } else if(owner.owner.info.isExpanded()){
                owner.owner.detailsView.setVisibility(View.VISIBLE);
                owner.owner.detailsIconView.setVisibility(View.VISIBLE);

                return;
            } else {
                return;
            }

            owner.owner.detailsIconView.setVisibility(View.GONE);
        }
    }
    
}
