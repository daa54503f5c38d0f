package com.talradex.worldwifi.fragments;

import android.view.View;

/**
 * Click handler for the change-number button; clicking has no effect.
 */
class ChangeNumberClickListener implements View.OnClickListener {

    final VerifyTokenFragment fragment;

    ChangeNumberClickListener(VerifyTokenFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Intentionally empty.
     */
    @Override
    public void onClick(View v) {
    }
}
