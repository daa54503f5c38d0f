/*
 * Handles the sign-in result for the token verification screen. It dismisses the progress dialog
 * and ignores the result once the fragment is detached. On success it passes the stored
 * verification response to the fragment's listener, and otherwise it shows an error snackbar.
 */
package com.talradex.worldwifi.fragments;

import android.support.design.widget.Snackbar;

import app.server.request.BaseApi;
import api.response.ResponseParser;
import api.response.VerifyTokenResponse;
import com.talradex.worldwifi.R;

class SignInResultListener implements BaseApi.ResultCallback {

    final VerifyTokenFragment fragment;
    /**
     * Captured at construction; the listener receives this response, not the one delivered to
     * onResult.
     */
    final VerifyTokenResponse model;


    SignInResultListener(final VerifyTokenFragment fragment, final VerifyTokenResponse model) {
        this.fragment = fragment;
        this.model = model;
    }


    @Override
    public void onResult(final BaseApi.ResultCode code, final ResponseParser responseModel) {
        fragment.dismissProgress();
        if (!fragment.isAdded()) {// fragment detached from its activity: the user has left the screen
            return;
        }
        if (code == BaseApi.ResultCode.Success) {
            fragment.listener.onTokenVerified(model);
        } else {
            Snackbar.make(fragment.rootView.findViewById(R.id.submit), fragment.getString(R.string.sign_up_error_sign_up), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();

        }
    }
}
