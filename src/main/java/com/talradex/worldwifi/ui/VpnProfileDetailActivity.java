/*
 * onCreate loads the profile named by the "_id" extra and fills the fields from it. If the profile
 * stores a CA alias, a background thread looks the certificate up and hands the result back on the
 * UI thread. Returning from the picker with request code 0 and RESULT_OK starts the same lookup
 * for the new alias. The certificate field is what Save and the certificate label both read.
 */
package com.talradex.worldwifi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.data.VpnProfile;
import com.talradex.worldwifi.data.VpnProfileStore;
import com.talradex.worldwifi.logic.TrustedCertificateLoader;

import app.drawable.core.certificate.CertificateInfo;

import java.security.cert.X509Certificate;

/**
 * Edits one VPN profile (Intent extra "_id"): name, server, EAP credentials and the CA
 * certificate, either chosen automatically or picked in CertificateSelectActivity. Save writes
 * the fields into the profile and returns RESULT_OK.
 */
public class VpnProfileDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Null means no certificate is chosen, so the label shows the placeholder text and Save
     * refuses while automatic CA is off.
     */
    CertificateInfo certificate;
    private VpnProfile profile;
    private EditText nameView;
    private EditText gatewayView;
    private EditText usernameView;
    private EditText passwordView;
    private CheckBox caAutoView;
    private TextView certificateView;

    /**
     * Looks a CA certificate up by alias off the UI thread, then hands it to the activity.
     */
    static class CertificateLoadTask implements Runnable {

        final VpnProfileDetailActivity activity;
        private final String alias;

        CertificateLoadTask(VpnProfileDetailActivity activity, String alias) {
            this.activity = activity;
            this.alias = alias;
        }

        @Override
        public void run() {
            // An alias the loader does not know gives null here.
            X509Certificate certificate = TrustedCertificateLoader.getInstance().getCertificates().get(alias);
            // Wraps the certificate in a one-element chain, or passes null when the alias was not
            // found.
            X509Certificate[] chain = certificate != null ? new X509Certificate[]{certificate} : null;
            // The lookup ran on a worker thread, so the result goes back through runOnUiThread
            // before any view is touched.
            activity.runOnUiThread(new CertificateLoadRunnable(this, chain, alias));
        }
    }

    /**
     * Explains the gateway's health check of the device.
     */
    public static class TncNoticeDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.vpn_tnc_notice_title)
                    .setMessage(R.string.vpn_tnc_notice)
                    .setPositiveButton(R.string.button_ok, new DialogDismissListener(this))
                    .create();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpn_profile_detail);
        nameView = findViewById(R.id.vpn_name);
        gatewayView = findViewById(R.id.vpn_gateway);
        usernameView = findViewById(R.id.vpn_username);
        passwordView = findViewById(R.id.vpn_password);
        caAutoView = findViewById(R.id.vpn_ca_auto);
        certificateView = findViewById(R.id.vpn_certificate);

        // A missing "_id" extra falls back to id 0.
        profile = new VpnProfileStore().getVpnProfile(getIntent().getLongExtra("_id", 0));
        nameView.setText(profile.getName());
        gatewayView.setText(profile.getGateway());
        usernameView.setText(profile.getUsername());
        passwordView.setText(profile.getPassword());
        // The automatic box is checked exactly when the profile stores no alias, matching what
        // Save writes.
        caAutoView.setChecked(profile.getCertificateAlias() == null);
        if (profile.getCertificateAlias() != null) {
            // Without a stored alias no lookup starts and certificate stays null.
            new Thread(new CertificateLoadTask(this, profile.getCertificateAlias())).start();
        }

        caAutoView.setOnCheckedChangeListener(new CheckedChangeListener(this));
        certificateView.setOnClickListener(new CertificateSelectClickListener(this));
        findViewById(R.id.vpn_tnc_notice).setOnClickListener(new TncNoticeClickListener(this));
        findViewById(R.id.vpn_save).setOnClickListener(this);
        refreshSettings();
        // The lookup started above runs on another thread, so certificate is normally still null
        // at this point and the placeholder shows.
        updateCertificateView();
    }

    /**
     * The certificate picker shows only while the CA is not chosen automatically.
     */
    void refreshSettings() {
        certificateView.setVisibility(caAutoView.isChecked() ? View.GONE : View.VISIBLE);
    }

    void updateCertificateView() {
        certificateView.setText(certificate != null ? certificate.toString() : getString(R.string.vpn_select_certificate));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled, so the picker must be started with that code; a
        // cancelled pick keeps the current certificate.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            new Thread(new CertificateLoadTask(this, data.getStringExtra("alias"))).start();
        }
    }

    @Override
    public void onClick(View v) {
        // With automatic CA off and nothing picked, the user gets a dialog and the profile is left
        // unchanged.
        if (!caAutoView.isChecked() && certificate == null) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.vpn_certificate_missing)
                    .setPositiveButton(R.string.button_ok, new DialogCancelListener(this))
                    .show();
            return;
        }
        profile.setName(nameView.getText().toString());
        profile.setGateway(gatewayView.getText().toString());
        profile.setUsername(usernameView.getText().toString());
        profile.setPassword(passwordView.getText().toString());
        // Saving with automatic CA stores a null alias, which makes onCreate check the automatic
        // box the next time.
        profile.setCertificateAlias(caAutoView.isChecked() ? null : certificate.getAlias());
        setResult(RESULT_OK);
        finish();
    }
}
