/*
 * Click handler that switches the legal screen to its fair play page.
 */
package com.talradex.worldwifi.activities;

import android.view.View;

class FairPlayClickListener
    implements View.OnClickListener {

    final LegalActivity activity;

    FairPlayClickListener(LegalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPage(LegalActivity.Page.FAIR_PLAY);
    }

}
