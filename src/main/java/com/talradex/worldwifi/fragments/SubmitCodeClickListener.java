/*
 * Submits the entered verification code: clears the error text, shows a progress dialog and builds
 * a DeviceRegistration request from the profile token, the typed code, the GCM token and the
 * fragment as callback.
 */
package com.talradex.worldwifi.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.server.request.DeviceRegistration;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

/**
 * <p>
 * Event driver for clicking the 'submit' button.
 * </p>
 */
class SubmitCodeClickListener implements View.OnClickListener {

    final VerifyTokenFragment fragment;
    final EditText codeField;
    final TextView messageView;

    SubmitCodeClickListener(VerifyTokenFragment fragment, EditText field, TextView view) {
        this.fragment = fragment;
        this.codeField = field;
        this.messageView = view;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKeyboard(false, codeField);
        // INVISIBLE keeps the message's space in the layout, so the screen does not shift.
        messageView.setVisibility(View.INVISIBLE);
        fragment.showProgress(fragment.getString(R.string.sign_up_verify_code));

        new DeviceRegistration(WorldWifi.getInstance().getProfileToken(),
            codeField.getText().toString(), WorldWifi.getInstance().getGcmToken(), fragment);

    }
}
