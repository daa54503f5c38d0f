/*
 * Opens an e-mail chooser for a support message whose subject and body come from string resources,
 * the body being filled with app version, device model, profile token, network operator, phone
 * country and currency code.
 */
package com.talradex.worldwifi.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

import java.util.Map;

/**
 * Wire up support
 */
class SupportEmailClickListener implements View.OnClickListener {

    final AccountManagementFragment fragment;

    SupportEmailClickListener(AccountManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // ACTION_SENDTO with a mailto URI limits the chooser to e-mail apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto: support@company.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, fragment.getResources().getString(R.string.support_personal_email_subject));

        String version = "";
        String vCode = "";
        String operator = "";
        Map<String, String> info = WorldWifi.getInstance().getAppInfo();

        // Both version values are taken only when both keys exist; if either is missing, both stay
        // empty strings.
        if(info.containsKey("versionCode") && info.containsKey("versionName")) {
            version = info.get("versionName");
            vCode = info.get("versionCode");
        }

        // Any failure while reading the operator name leaves operator as an empty string.
        try {
            TelephonyManager manager = (TelephonyManager) fragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE);

            operator = manager.getNetworkOperatorName();
        } catch (Exception e) {

        }
        // The arguments fill the body format string in this order, so its placeholders must match:
        // version name, version code, model, profile token, operator, country, currency.
        emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(
            fragment.getResources().getString(R.string.support_personal_email_body), version, vCode,
                Build.MODEL, WorldWifi.getInstance().getProfileToken(), operator, WorldWifi.getInstance().getPhoneCountry(), WorldWifi.getInstance().getCurrencyCode2()));

        fragment.startActivity(Intent.createChooser(emailIntent, fragment.getString(R.string.send_email)));
    }
}
