/*
 * Posts the outcome of a certificate load back to the profile detail activity, storing the first
 * certificate under its alias and redrawing the certificate view.
 */
package com.talradex.worldwifi.ui;

import app.drawable.core.certificate.CertificateInfo;

import java.security.cert.X509Certificate;

class CertificateLoadRunnable implements Runnable {

    final X509Certificate[] certificates;
    final String alias;
    final VpnProfileDetailActivity.CertificateLoadTask owner;

    CertificateLoadRunnable(VpnProfileDetailActivity.CertificateLoadTask owner, X509Certificate[] certificates, String alias) {
        this.owner = owner;
        this.certificates = certificates;
        this.alias = alias;
    }

    @Override
    public void run() {
        // A null or empty chain leaves the activity's previous certificate in place; only the
        // first entry of a chain is kept.
        if (certificates != null && certificates.length > 0) {
            owner.activity.certificate = new CertificateInfo(alias, certificates[0]);
        }
        // Runs in every case, so the view is redrawn even when nothing new was stored.
        owner.activity.updateCertificateView();
    }

}
