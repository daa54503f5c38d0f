/*
 * Makes any checkbox toggle in the profile detail activity recompute the dependent settings.
 */
package com.talradex.worldwifi.ui;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final VpnProfileDetailActivity activity;

    CheckedChangeListener(VpnProfileDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {

        // Ignores which box changed and its new value, rebuilding all settings from the activity's
        // current state.
        activity.refreshSettings();

    }


}
