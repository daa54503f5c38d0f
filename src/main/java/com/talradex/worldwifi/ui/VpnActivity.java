package com.talradex.worldwifi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.talradex.worldwifi.R;

/**
 * The VPN screen: the state panel (VPN switch, details, account button) above the engine's log.
 */
public class VpnActivity extends Activity {

    /**
     * Tells the user that signing in failed, so no VPN profiles came with it.
     */
    public static class ErrorDialog extends DialogFragment {
        /**
         * The dialog classes are public static so the framework can recreate them after a
         * configuration change.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // OK has a null listener and only dismisses; there is no other button.
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.vpn_sign_in_failed_title)
                    .setMessage(R.string.vpn_sign_in_failed)
                    .setPositiveButton(R.string.button_ok, null)
                    .create();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All behaviour comes from the fragments in this layout.
        setContentView(R.layout.vpn_activity);
    }
}
