/*
 * Lists every certificate from TrustedCertificateLoader once, when the screen is created, and
 * finishes with the tapped one's alias as the result. VpnProfileDetailActivity reads that alias
 * back in onActivityResult under request code 0.
 */
package com.talradex.worldwifi.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talradex.worldwifi.logic.TrustedCertificateLoader;

import app.drawable.core.certificate.CertificateInfo;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the trusted CA certificates and returns the alias of the one tapped in the extra "alias".
 */
public class CertificateSelectActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<CertificateInfo> certificates = new ArrayList<>();
        // Entries appear in whatever order the loader's map iterates; each key becomes the alias
        // carried by its CertificateInfo.
        for (Map.Entry<String, X509Certificate> entry : TrustedCertificateLoader.getInstance().getCertificates().entrySet()) {
            certificates.add(new CertificateInfo(entry.getKey(), entry.getValue()));
        }
        // ArrayAdapter shows each item's toString in the row.
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, certificates));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // The cast holds because the adapter holds only the CertificateInfo objects built in
        // onCreate.
        CertificateInfo certificate = (CertificateInfo) list.getItemAtPosition(position);
        // Leaving with Back sets no result, so the caller gets RESULT_CANCELED and no alias.
        setResult(RESULT_OK, new Intent().putExtra("alias", certificate.getAlias()));
        finish();
    }
}
