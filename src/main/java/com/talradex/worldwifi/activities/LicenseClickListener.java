/*
 * Click handler that switches the legal screen to its license page.
 */
package com.talradex.worldwifi.activities;

import android.view.View;

class LicenseClickListener
    implements View.OnClickListener {

    final LegalActivity activity;

    LicenseClickListener(LegalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPage(LegalActivity.Page.LICENSE);
    }

}
