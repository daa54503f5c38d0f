package com.talradex.worldwifi.data;

import com.talradex.worldwifi.state.WorldWifi;

/**
 * Finds and deletes the profiles the VPN screens edit. They are the ones WorldWifi holds in
 * memory from the last sign-in, so the store works on that list.
 */
public class VpnProfileStore {

    public VpnProfile getVpnProfile(long id) {
        for (VpnProfile profile : WorldWifi.getInstance().vpnProfiles) {
            if (profile.getId() == id) {
                return profile;
            }
        }
        // Null when no held profile has that id, for example after a sign-in has replaced the
        // list.
        return null;
    }

    public void deleteVpnProfile(VpnProfile profile) {
        // VpnProfile does not override equals, so this removes that exact object only.
        WorldWifi.getInstance().vpnProfiles.remove(profile);
    }
}
