/*
 * Fills the map's bottom popup with text, icon, color and click action from the current Wi-Fi
 * state. Each run first clears the popup's click listener, and only branches that need a click set
 * a new one: contributing the connected network, enabling Wi-Fi, or listing nearby access points.
 * State comes from WorldWifi, the wifiAvailable flag and the activity's strongest signal level,
 * and these listeners reach the activity through this object.
 */
package com.talradex.worldwifi.ui;

import android.graphics.Color;
import android.view.View;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

import app.wifi.core.util.SignalIconHelper;

/**
 * Sets the bottom popup from Wi-Fi state; wifiAvailable false or an existing connection shows status
 * instead of an offer.
 */
class WifiStatusRunnable implements Runnable {

    final MapActivity activity;
    /**
     * Set by the caller; together with the connection state it picks between a status message and
     * the free Wi-Fi offer.
     */
    final boolean wifiAvailable;

    WifiStatusRunnable(MapActivity activity, boolean wifiAvailable) {
        this.activity = activity;
        this.wifiAvailable = wifiAvailable;
    }

    @Override
    public void run() {

        // Clearing first means an earlier branch's action can't linger once the state changes.
        activity.popupLayout.setOnClickListener(null);

        if (!wifiAvailable || WorldWifi.getInstance().isConnected()) {
            // Grey is the default; the connected branches replace it with green.
            activity.popupText.setTextColor(Color.parseColor("#808080"));
            if (WorldWifi.getInstance().isWifiOn()) {
                // Only Connecting and Connected change the popup; other states leave text, icon
                // and visibility as the previous run left them.
                switch (WorldWifi.getInstance().connectionState) {
                    case Connecting:
                        activity.popupLayout.setVisibility(View.VISIBLE);
                        activity.popupText.setText("Connecting to Wifi");
                        activity.popupIcon.setImageResource(R.drawable.ic_signal_wifi_off_blue_48dp);
                        break;
                    case Connected:
                        activity.popupLayout.setVisibility(View.VISIBLE);
                        activity.popupText.setText("Connected to Wi-Fi");
                        activity.popupText.setTextColor(Color.parseColor("#3cba54"));
                        activity.popupIcon.setImageResource(SignalIconHelper.getIcon(activity.strongestLevel, true));
                        // Clicking while connected adds this network to the map if needed and
                        // zooms to it.
                        activity.popupLayout.setOnClickListener(new WifiContributeClickListener(this));
                        break;
                    default:
                        break;
                }
            } else {
                // Wi-Fi is off yet a connection is reported; the popup shows "Connected" and has
                // no click action.
                if (WorldWifi.getInstance().isConnected()) {
                    activity.popupLayout.setVisibility(View.VISIBLE);
                    activity.popupText.setText("Connected");
                    activity.popupText.setTextColor(Color.parseColor("#3cba54"));
                    activity.popupIcon.setImageResource(SignalIconHelper.getIcon(activity.strongestLevel, true));
                } else {
                    activity.popupLayout.setVisibility(View.VISIBLE);
                    activity.popupText.setText("Turn on Wi-Fi");
                    activity.popupIcon.setImageResource(R.drawable.ic_signal_wifi_off_blue_48dp);
                    // The only branch offering to enable Wi-Fi.
                    activity.popupLayout.setOnClickListener(new WifiEnableClickListener(this));
                }
            }
        } else {
            // Reached only when wifiAvailable is true and nothing is connected, offering nearby free
            // access points.
            activity.popupLayout.setVisibility(View.VISIBLE);
            activity.popupText.setText("Free Wi-Fi Available");
            activity.popupText.setTextColor(Color.parseColor("#3cba54"));
            // The icon is chosen from the strongest signal level the activity has recorded.
            activity.popupIcon.setImageResource(SignalIconHelper.getIcon(activity.strongestLevel, true));
            // Clicking opens the closest-access-points screen.
            activity.popupLayout.setOnClickListener(new AccessPointsClickListener(this));
        }

    }

}
