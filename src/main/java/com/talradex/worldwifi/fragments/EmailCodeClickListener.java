/*
 * Click handler that passes every click straight to the fragment's sendCodeByEmail, which opens an
 * e-mail chooser.
 */
package com.talradex.worldwifi.fragments;

import android.view.View;

/**
 * Delegates to sendCodeByEmail.
 */
class EmailCodeClickListener implements View.OnClickListener {

    final VerifyTokenFragment fragment;

    EmailCodeClickListener(VerifyTokenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendCodeByEmail();
    }
}
