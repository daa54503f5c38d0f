/*
 * Polls the shared WorldWifi state on the main thread for an auth token, and once one is there
 * shows a progress message and hands a new RegisterDeviceApi the base URL and an
 * AutoSignInListener.
 */
package com.talradex.worldwifi.fragments;

import app.server.request.RegisterDeviceApi;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

class AutoConfigPoller implements Runnable {

    final SignUpFragment fragment;

    AutoConfigPoller(final SignUpFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        if ((WorldWifi.getInstance().getAuthToken() == null) ||
                (WorldWifi.getInstance().getAuthToken().isEmpty())) {
            // retryCount lives on the fragment, so ten reposts at 100 ms apart, about one second,
            // end the polling for good.
            if (fragment.retryCount < 10) {
                ++fragment.retryCount;
                SignUpFragment.mainHandler.postDelayed(this, 100);
            }

        } else { // we have an auth token
            fragment.showMessage(fragment.getString(R.string.auto_configure_in_progress));
            System.out.println("Sign in from auto-conf");
            new RegisterDeviceApi(WorldWifi.getInstance().getBaseUrl(), new AutoSignInListener(this));
        }
    }
}
