/*
 * Turns automatic VPN profile selection on or off from a switch and refreshes the shown profile
 * name to match.
 */
package com.talradex.worldwifi.ui;

import android.view.View;
import android.widget.Switch;

import com.talradex.worldwifi.state.WorldWifi;

class AutoSelectClickListener implements View.OnClickListener {


    final VpnSelectActivity activity;

    AutoSelectClickListener(VpnSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Looks the clicked view up again by its id in the activity, which assumes that id belongs
        // to a Switch.
        Switch switchAuto = activity.findViewById(id);
        WorldWifi.getInstance().setAutoSelect(switchAuto.isChecked());
        // Reads the selected profile after the flag changes, so the label reflects whatever
        // profile auto-selection now yields.
        activity.profileName.setText(WorldWifi.getInstance().getSelectedProfile().getName());
    }

}
