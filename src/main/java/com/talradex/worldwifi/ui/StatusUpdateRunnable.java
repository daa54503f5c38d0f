/*
 * Redraws one AccessPointRow's status area from the shared WorldWifi connection state. It resets
 * the row's views, then picks which connecting, connected, VPN, no-Wi-Fi and scan views show. When
 * the state is Connected or Walled it also starts a walled-garden check whose callback,
 * WalledGardenRunnable or ConnectedRunnable, later changes the shared state and the walled-garden,
 * hint and details views on the main thread, after this run has already ended with finishUpdate.
 */
package com.talradex.worldwifi.ui;

import android.view.View;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.logic.VpnStateService;
import com.talradex.worldwifi.state.WorldWifi;

class StatusUpdateRunnable implements Runnable{
    final AccessPointRow owner;

    StatusUpdateRunnable(AccessPointRow owner){

        this.owner = owner;
    }

    @Override
    public void run() {
        // hides the connected hint, unless Wi-Fi is connected with collapsed details
        boolean hideConnectedHint = true;
        // set for the states that show the scan views again
        boolean restoreScanViews = false;

        // The distance text is set on every run, even when the distance view ends up hidden.
        owner.distanceView.setText(AccessPointRow.formatDistance((float) owner.distance));

        owner.resetViews();
        owner.connectingText.setText("Connecting...");

        WorldWifi.ConnectionState state = WorldWifi.getInstance().connectionState;

        // TurningOn is grouped with None, so both show the "No Wi-Fi" label and bring the scan
        // views back.
        boolean noWifi = (state == WorldWifi.ConnectionState.None ||
                state == WorldWifi.ConnectionState.TurningOn);

        if(!noWifi) {
            // The row's own connection is checked first; the shared state alone does not make a
            // row show as connected.
            if(owner.isWifiConnected()) {
                owner.connectingText.setVisibility(View.GONE);
                owner.connectingIcon.setVisibility(View.GONE);

                owner.connectedIcon.setVisibility(View.VISIBLE);
                owner.connectedText.setVisibility(View.VISIBLE);

                owner.connectedText.setText("Connected to " + owner.connectedSsid);

                owner.vpnText.setVisibility(View.VISIBLE);
                owner.vpnIcon.setVisibility(View.VISIBLE);

                owner.noWifiView.setVisibility(View.GONE);
                owner.distanceView.setVisibility(View.GONE);
                owner.rangeView.setVisibility(View.GONE);
                owner.scanView.setVisibility(View.GONE);

                if(owner.info != null && owner.info.hasDetails() && !owner.info.isExpanded()){
                    hideConnectedHint = false;
                }
            } else if(state == WorldWifi.ConnectionState.Connected && !owner.isWifiConnected()){
                owner.connectingText.setVisibility(View.GONE);
                owner.connectingIcon.setVisibility(View.GONE);

                owner.noWifiView.setVisibility(View.VISIBLE);

                restoreScanViews = true;
            } else if(state.equals(WorldWifi.ConnectionState.Connecting)){
                owner.connectingIcon.setVisibility(View.VISIBLE);
                owner.connectingText.setVisibility(View.VISIBLE);
            }
        } else {
            if(state == WorldWifi.ConnectionState.None){
                owner.connectingText.setVisibility(View.GONE);
                owner.connectingIcon.setVisibility(View.GONE);
            } else if(state == WorldWifi.ConnectionState.TurningOn){
                owner.connectingIcon.setVisibility(View.VISIBLE);
                owner.connectingText.setText("Turning on Wi-Fi");
                owner.connectingText.setVisibility(View.VISIBLE);
            }

            owner.noWifiView.setVisibility(View.VISIBLE);
            owner.noWifiView.setText("No Wi-Fi");

            restoreScanViews = true;
        }

        if(restoreScanViews) {
            owner.distanceView.setVisibility(View.VISIBLE);
            owner.rangeView.setVisibility(View.VISIBLE);
            owner.scanView.setVisibility(View.VISIBLE);

            owner.connectedIcon.setVisibility(View.GONE);
            owner.connectedText.setVisibility(View.GONE);

            owner.vpnText.setVisibility(View.GONE);
            owner.vpnIcon.setVisibility(View.GONE);
        }

        // The VPN text and icon change only when the VPN service reports CONNECTED.
        if(WorldWifi.getInstance().vpnService != null && WorldWifi.getInstance().vpnService.getState().equals(VpnStateService.VpnState.CONNECTED)){
            owner.vpnText.setText("Connected to VPN");
            owner.vpnIcon.setImageResource(R.drawable.ic_done_blue_48dp);
        }

        // Both callbacks receive this runnable and reach the row through owner.owner.
        Runnable connectedRunnable = new ConnectedRunnable(this);

        Runnable walledGardenRunnable = new WalledGardenRunnable(this);

        // Checked only while on Wi-Fi, so that a callback cannot turn None or Connecting into
        // Connected or Walled.
        if(state == WorldWifi.ConnectionState.Connected || state == WorldWifi.ConnectionState.Walled) {
            // Order matters: the first runnable runs on a captive result, the second on an open
            // one.
            WorldWifi.getInstance().networkReceiver.checkWalledGarden(walledGardenRunnable, connectedRunnable);
        }

        // A connected row with collapsed details keeps its hint here, and ConnectedRunnable may
        // show it later.
        if(hideConnectedHint) {
            owner.connectedHintView.setVisibility(View.INVISIBLE);
        }

        // The details views stay only in the Connected state; ConnectedRunnable can show them
        // again after the check.
        if(state != WorldWifi.ConnectionState.Connected) {
            owner.detailsView.setVisibility(View.GONE);
            owner.detailsIconView.setVisibility(View.GONE);
        }

        // Runs before the asynchronous walled-garden check completes.
        owner.finishUpdate();
    }
}
