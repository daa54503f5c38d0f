package com.talradex.worldwifi.fragments;

import android.view.View;

/**
 * Click handler for the change-number button: goes back to the number entry.
 */
class ChangeNumberClickListener implements View.OnClickListener {

    final VerifyTokenFragment fragment;

    ChangeNumberClickListener(VerifyTokenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
