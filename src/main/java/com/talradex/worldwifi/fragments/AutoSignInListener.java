/*
 * Handles the device-registration result started by AutoConfigPoller. On success it finishes the
 * host activity with result code 101. On failure it clears the stored auth token and shows an
 * error snackbar anchored to the submit button. The progress dialog is dismissed after either
 * outcome.
 */
package com.talradex.worldwifi.fragments;

import android.support.design.widget.Snackbar;

import app.server.request.BaseApi;
import api.response.ResponseParser;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

class AutoSignInListener implements BaseApi.ResultCallback {

    final AutoConfigPoller poller;

    AutoSignInListener(final AutoConfigPoller poller) {
        this.poller = poller;
    }

    @Override
    public void onResult(final BaseApi.ResultCode code, final ResponseParser model) {
        switch (code) {
            case Success:
                poller.fragment.getActivity().setResult(101);
                poller.fragment.getActivity().finish();

                break;
            case Fail:
                // An empty token counts as absent to AutoConfigPoller, so a later poll will not
                // register with it.
                WorldWifi.getInstance().setAuthToken("");
                Snackbar.make(poller.fragment.rootView.findViewById(R.id.submit), poller.fragment.getString(R.string.auto_configure_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                break;
        }
        poller.fragment.dismissProgress();
    }
}
