/*
 * On click, toggles the soft keyboard with the forced-show flag, looking up the input method
 * service through the fragment's activity.
 */
package com.talradex.worldwifi.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardClickListener implements View.OnClickListener {

    final VerifyTokenFragment fragment;

    ShowKeyboardClickListener(VerifyTokenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager manager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput hides the keyboard if it is already showing.
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
