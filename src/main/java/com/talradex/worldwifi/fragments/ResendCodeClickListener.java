package com.talradex.worldwifi.fragments;

import android.view.View;

/**
 * Click handler for the resend button; currently does nothing when clicked.
 */
class ResendCodeClickListener implements View.OnClickListener{

    final VerifyTokenFragment fragment;

    ResendCodeClickListener(VerifyTokenFragment fragment) {
        this.fragment = fragment;

    }

    /**
     * Intentionally empty.
     */
    @Override
    public void onClick(View v) {
    }
}
