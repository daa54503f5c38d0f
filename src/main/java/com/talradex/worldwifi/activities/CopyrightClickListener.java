package com.talradex.worldwifi.activities;

import android.view.View;

class CopyrightClickListener
    implements View.OnClickListener {

    final LegalActivity activity;

    CopyrightClickListener(LegalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPage(LegalActivity.Page.COPYRIGHT);
    }

}
