/*
 * Shows the notice dialog fragment from the profile detail activity.
 */
package com.talradex.worldwifi.ui;

import android.view.View;

class TncNoticeClickListener implements View.OnClickListener {

    final VpnProfileDetailActivity activity;

    TncNoticeClickListener(VpnProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        VpnProfileDetailActivity.TncNoticeDialog dialogFragment = new VpnProfileDetailActivity.TncNoticeDialog();
        // Shown through the activity's fragment manager under the tag "TncNotice".
        dialogFragment.show(activity.getFragmentManager(), "TncNotice");
    }

}
