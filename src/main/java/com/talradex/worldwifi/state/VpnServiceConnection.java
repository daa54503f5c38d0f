/*
 * Stores the bound VPN state service on the shared WorldWifi when the service connects, and clears
 * it on disconnect.
 */
package com.talradex.worldwifi.state;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talradex.worldwifi.logic.VpnStateService;

class VpnServiceConnection implements ServiceConnection {

    final WorldWifi wifi;

    VpnServiceConnection(WorldWifi outer) {
        wifi = outer;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            // Read before the assignment, so updateVpnConnection runs only when there was no
            // service before: on the first bind or after a disconnect cleared it.
            boolean isInitialBind = wifi.vpnService == null;
            // If the binder is not a VpnBinder the cast throws, vpnService keeps its old value,
            // and the error is only printed.
            wifi.vpnService = ((VpnStateService.VpnBinder)binder).getService();
            if (isInitialBind) {
                wifi.updateVpnConnection();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        wifi.vpnService = null;
    }
}
