/*
 * Opens a fixed web address with ACTION_VIEW and records the SIGN_IN step for the row's item,
 * falling back to the system Wi-Fi settings.
 */
package com.talradex.worldwifi.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;
import wifi.config.Config;

class CaptivePortalClickListener implements View.OnClickListener {

    final AccessPointRow accessPoint;
    final Context context;

    CaptivePortalClickListener(AccessPointRow ap, Context ctx) {
        accessPoint = ap;
        context = ctx;
    }

    @Override
    public void onClick(View v) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://connectivitycheck.gstatic.com")));
            // Recorded only after the launch succeeded. If no app can open the address, or
            // recording throws, the settings screen opens instead.
            WorldWifi.getInstance().recordSignInStep(accessPoint.item, Config.SignInStep.SIGN_IN);
        } catch (Exception e) {
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }
};
