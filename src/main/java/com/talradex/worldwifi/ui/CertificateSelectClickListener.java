/*
 * Starts the certificate picker for the profile detail activity so the user can choose a
 * certificate.
 */
package com.talradex.worldwifi.ui;

import android.content.Intent;
import android.view.View;

class CertificateSelectClickListener implements View.OnClickListener
{

    final VpnProfileDetailActivity activity;

    CertificateSelectClickListener(VpnProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent certIntent = new Intent(activity, CertificateSelectActivity.class);
        // The action string tells the picker activity which mode to run in.
        certIntent.setAction("org.strongswan.android.action.SELECT_CERTIFICATE");
        // Request code 0 identifies this result when the detail activity's onActivityResult
        // receives it.
        activity.startActivityForResult(certIntent, 0);
    }

}
