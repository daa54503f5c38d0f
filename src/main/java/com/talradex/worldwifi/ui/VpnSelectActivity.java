package com.talradex.worldwifi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.data.VpnProfile;
import com.talradex.worldwifi.state.WorldWifi;

/**
 * Chooses the VPN profile: a switch for automatic choice, the chosen profile's name and the list
 * of profiles (tap to choose, long-press to edit or delete).
 */
public class VpnSelectActivity extends Activity implements VpnProfileListFragment.OnVpnProfileSelectedListener {

    TextView profileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpn_select_activity);
        profileName = findViewById(R.id.vpn_profile_name);
        Switch autoSelect = findViewById(R.id.vpn_auto_select);
        autoSelect.setChecked(WorldWifi.getInstance().isAutoSelect());
        // A click listener, not a checked-change one, so the setChecked above does not fire it.
        autoSelect.setOnClickListener(new AutoSelectClickListener(this));
        VpnProfile profile = WorldWifi.getInstance().getSelectedProfile();
        // With no selected profile, the name view keeps its layout text.
        if (profile != null) {
            profileName.setText(profile.getName());
        }
    }

    @Override
    public void onProfileSelected(VpnProfile profile) {
        // The list fragment calls this when a profile is tapped.
        profileName.setText(profile.getName());
    }
}
