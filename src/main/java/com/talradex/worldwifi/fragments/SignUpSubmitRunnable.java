package com.talradex.worldwifi.fragments;

import android.support.design.widget.Snackbar;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

import api.response.SignUpResponse;

class SignUpSubmitRunnable implements Runnable {
    final SignUpFragment owner;
    final SignUpResponse response;

    SignUpSubmitRunnable(SignUpFragment signUpFragment, SignUpResponse response) {
        owner = signUpFragment;
        this.response = response;
    }

    /**
     * Runs on a background thread and polls once a second for the SMS code. After the third empty
     * poll it notifies the listener anyway, so a missing code delays sign-up by about 3 seconds but
     * never blocks it.
     */
    public void run() {
        boolean running = true;
        int retries = 0;
        // Wait until the SMS code has been set, giving up after three attempts
        while (running) {
            if (WorldWifi.getInstance().getSmsCode().isEmpty()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {

                owner.dismissProgress();

                try {
                    // A mode other than New or Change notifies nobody.
                    switch (owner.mode) {
                        case New:
                            owner.listener.onNewNumber(response.getPhoneNumber(), response);
                            break;
                        case Change:
                            owner.listener.onChangeNumber(response.getPhoneNumber(), response);
                            break;
                    }
                } catch (Exception e) {
                    Snackbar.make(owner.rootView.findViewById(R.id.submit), owner.getString(R.string.sign_up_error_sign_up), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    e.printStackTrace();
                }

                running = false;
            }

            // This failure path has no try/catch, so a listener exception here escapes run().
            if (running && ++retries >= 3) {

                switch (owner.mode) {
                    case New:
                        owner.listener.onNewNumber(response.getPhoneNumber(), response);
                        break;
                    case Change:
                        owner.listener.onChangeNumber(response.getPhoneNumber(), response);
                        break;
                }

                owner.dismissProgress();
                running = false;
            }
        }
    }
}
