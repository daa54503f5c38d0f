/*
 * Click handler that opens the app's system settings page through
 * PermissionsExplanationFragment.openAppSettings.
 */
package com.talradex.worldwifi.fragments;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final PermissionsExplanationFragment fragment;

    SettingsClickListener(PermissionsExplanationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openAppSettings();
    }
}
