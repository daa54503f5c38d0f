package com.talradex.worldwifi.fragments;

import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

import app.server.request.SignUpApi;

/**
 * Click handler for the resend button: asks the server again to send the code to the number.
 */
class ResendCodeClickListener implements View.OnClickListener{

    final VerifyTokenFragment fragment;

    ResendCodeClickListener(VerifyTokenFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {
        new SignUpApi(WorldWifi.getInstance().getApiClient(), WorldWifi.getInstance().getPhoneNumber(), fragment);
    }
}
