/*
 * Keeps the two switches in the VPN state fragment in step when this switch changes, then
 * reapplies the switch state.
 */
package com.talradex.worldwifi.ui;

import android.widget.CompoundButton;

class VpnSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

        final VpnStateFragment fragment;

        VpnSwitchCheckedListener(VpnStateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Applies only when switched on while toggleSwitch is off; turning it off skips this.
            if (isChecked && !fragment.toggleSwitch.isChecked()
                    ) {
                fragment.vpnSwitch.setChecked(true);
            }
            // Runs on every change, whether on or off.
            fragment.updateSwitch(fragment.toggleSwitch);
        }

}
