/*
 * Reapplies the VPN switch state whenever the companion toggle changes, whatever its new value.
 */
package com.talradex.worldwifi.ui;

import android.widget.CompoundButton;

class VpnToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final VpnStateFragment fragment;

    VpnToggleCheckedListener(VpnStateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Passes vpnSwitch, while the other listener passes toggleSwitch.
        fragment.updateSwitch(fragment.vpnSwitch);
    }

}
