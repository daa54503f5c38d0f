/*
 * Makes a tap on a profile row select that VPN profile for the app and update the VPN connection
 * to use it.
 */
package com.talradex.worldwifi.ui;

import android.view.View;
import android.widget.AdapterView;

import com.talradex.worldwifi.data.VpnProfile;
import com.talradex.worldwifi.state.WorldWifi;

class ProfileItemClickListener implements AdapterView.OnItemClickListener {

    final VpnProfileListFragment fragment;

    ProfileItemClickListener(VpnProfileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set the tap does nothing, including no profile change.
        if (fragment.listener != null) {
            VpnProfile profile = (VpnProfile)parent.getItemAtPosition(position);
            // The listener is told first, before the shared state changes.
            fragment.listener.onProfileSelected(profile);

            WorldWifi.getInstance().selectProfile(profile);
            // Called after selectProfile so the connection update works from the new profile.
            WorldWifi.getInstance().updateVpnConnection();
            // Refreshes the rows so the list shows the new selection.
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
