package com.talradex.worldwifi.activities;

import android.view.View;

/**
 * Opens the privacy page of the legal screen.
 */
class PrivacyClickListener
    implements View.OnClickListener {

    final LegalActivity activity;

    PrivacyClickListener(LegalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPage(LegalActivity.Page.PRIVACY);
    }

}
